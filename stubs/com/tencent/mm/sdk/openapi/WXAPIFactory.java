package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory of the WeChat link. WeChat is not installed here and
 * cannot be reached: registering and sending fail, the supported API level is 0 and no intent
 * ever carries a WeChat response, so no share or payment ever succeeds. Only a test may put a
 * WeChat of its own in place (setTestWeChat), e.g. one that pays.
 */
public class WXAPIFactory {

    private static IWXAPI testWeChat;

    /** For tests only: the link that createWXAPI hands out; null restores "not installed". */
    public static void setTestWeChat(IWXAPI weChat) {
        testWeChat = weChat;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return testWeChat != null ? testWeChat : new NoWeChatApi();
    }

    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
