/*
 * Receives Getui SDK callbacks and forwards each to PushServiceClient.getClient(), tagged with
 * PushServiceClient.GeTui: the client id unchanged, and each pass-through message as its id plus
 * its payload decoded as UTF-8.
 */
package com.peldevia.paypkg.service.server;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * 个推事件服务：把个推的设备码和透传消息转给推送监听管理
 */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushServiceClient.getClient().onReceiveClientId(context, PushServiceClient.GeTui, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        // A message without payload is passed on with null data.
        String data = payload == null ? null : new String(payload, Charset.forName("UTF-8"));
        PushServiceClient.getClient().onReceiveMessageData(context, PushServiceClient.GeTui,
                message.getMessageId(), data);
    }
}
