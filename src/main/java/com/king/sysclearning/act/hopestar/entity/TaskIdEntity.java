/*
 * Response type that doSetScoreByUserId gives for the per-attempt score upload.
 */
package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

public class TaskIdEntity implements Serializable {
      public String TaskTime;
      public String ID;
}
