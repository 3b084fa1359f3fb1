package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request sent to the WeChat app: a transaction id and its type.
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
