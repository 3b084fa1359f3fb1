/*
 * Plain holder for a payment authorization message: an incoming code, an error code, request
 * parameters, an authority string and a function description. The constructor sets all five, and
 * the public fields are read directly.
 */
package com.peldevia.paypkg;

public class PayAuthorityMsg {

    public int errCode;
    public String fuctionDesc;
    public String authority;
    public String inComeCode;
    public Object reqParams;

    public PayAuthorityMsg(String inComeCode, int errCode, Object reqParams, String authority, String fuctionDesc){
        this.inComeCode = inComeCode;
        this.errCode = errCode;
        this.reqParams = reqParams;
        this.authority = authority;
        this.fuctionDesc = fuctionDesc;
    }
}
