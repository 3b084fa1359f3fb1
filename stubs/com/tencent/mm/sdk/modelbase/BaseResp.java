package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response from the WeChat app: result code (0 = success), error
 * text, the transaction it answers and its type.
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
