/*
 * Holds two package-private strings, UserId and Articleid, with no accessors.
 */
package com.king.sysclearning.act.hopestar.entity;

public class ContinueGameBean {
      String UserId;
      String Articleid;
}
