/*
 * Holds an Info string and a Key string as two public fields with no behavior.
 */
package com.valrelio.sysclearning.module.pay.entity;

public class DownloadKeyRenJiao {

    public String Info;
    public String Key;//暂时不清楚干嘛用的 这里有会有一个这个东西
}
