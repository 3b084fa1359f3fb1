/*
 * Pair of an error code and a description, set by the constructor.
 */
package com.peldevia.paypkg;

public class PayReportMsg {

    public int errCode;
    public String desc;

    public PayReportMsg(int errCode,String desc){
        this.errCode = errCode;
        this.desc = desc;
    }
}
