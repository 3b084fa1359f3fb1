/*
 * Serializable detail of one article as returned by GetArticleById, so onSuccess can put it into
 * an Intent extra.
 */
package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

public class EssayDetailEntity implements Serializable {
  public int         TaskTime;
  public String      ID;
  public String      ATitle;
  public String      APeriod;
  public String      AContent;
  public String      AImage;
  public String      ARemark;
  public int         CompleteTimes;

}
