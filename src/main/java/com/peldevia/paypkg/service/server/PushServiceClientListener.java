package com.peldevia.paypkg.service.server;

import android.content.Context;

/**
 * 推送监听接口
 */
public interface PushServiceClientListener {
    /**
     * 绑定成功后获得设备唯一码
     *
     * @param pingTai
     * @param regId
     */
    public void onReceiveClientId(Context context, String pingTai, String regId);

    /**
     * 当获得推送的消息后，记录下通知参数
     *
     * @param pingTai
     * @param messageid
     * @param data
     */
    public void onReceiveMessageData(Context context, String pingTai, String messageid, String data);
}
