/*
 * Holds two custom permission names as string constants, so code can check or request them by
 * name.
 */
package com.ixvolio.syslearning;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ixvolio.jt.syslearning.permission.MIPUSH_RECEIVE";
    public static final String syslearning = "getui.permission.GetuiService.com.rjyx.jt.syslearning";
  }
}
