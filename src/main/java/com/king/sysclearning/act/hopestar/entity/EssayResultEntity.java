/*
 * Serializable record of one scored attempt; onSuccess puts a whole list of them into an Intent.
 */
package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

public class EssayResultEntity implements Serializable {
    public String Filepath;
    public String Userid;
    public String ID;
    public String Createtime;
    public String Articleid;
    public double Score;
    public int TaskTime;
}
