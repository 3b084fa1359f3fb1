/*
 * Has no behaviour of its own: onBind returns null, so nothing can bind to it.
 */
package com.peldevia.paypkg.service.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：交给个推 SDK 作为推送进程的服务，本身不做处理
 */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
