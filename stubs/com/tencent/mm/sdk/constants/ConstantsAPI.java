package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's request and response type codes.
 */
public final class ConstantsAPI {

    public static final int COMMAND_SENDMESSAGE_TO_WX = 1;
    public static final int COMMAND_PAY_BY_WX = 2;

    private ConstantsAPI() {
    }
}
