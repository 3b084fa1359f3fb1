/*
 * Process-wide hub that passes push events to registered listeners. getClient lazily builds the
 * single instance under a class lock, and init stores the application context only the first time.
 * Listeners add and remove themselves. Each onReceive method calls every listener registered at
 * the moment of the call, with the same arguments.
 */
package com.peldevia.paypkg.service.server;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 推送监听管理
 */
public class PushServiceClient {
    public static final String GeTui = "GeTui";
    public static final String XiaoMi = "XiaoMi";

    /**
     * A HashSet: each listener is held only once and the call order is not fixed. Dispatch walks a
     * copy, so a listener may remove itself during dispatch.
     */
    private Set<PushServiceClientListener> listeners = new HashSet<>();
    private Context context;

    private static PushServiceClient instance;

    /**
     * The lock stops two threads that call first at the same time from creating two instances.
     */
    public static PushServiceClient getClient() {
        synchronized (PushServiceClient.class) {
            if (instance == null) {
                instance = new PushServiceClient();
            }
        }
        return instance;
    }

    public PushServiceClient init(Context context) {
        if (this.context == null) {
            // The application context is kept rather than the given one, so the singleton does not
            // hold an activity. Later init calls with other contexts change nothing.
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public void setOnPushServiceClientListener(PushServiceClientListener listener) {
        listeners.add(listener);
    }

    public void setCancelPushServiceClientListener(PushServiceClientListener listener) {
        listeners.remove(listener);
    }

    public void onReceiveClientId(Context context, String pingTai, String regId) {
        Iterator<PushServiceClientListener> its = new HashSet<>(listeners).iterator();
        while (its.hasNext()) {
            PushServiceClientListener clientListener = its.next();
            clientListener.onReceiveClientId(context, pingTai, regId);
        }
    }

    public void onReceiveMessageData(Context context, String pingTai, String messageid, String data) {
        Iterator<PushServiceClientListener> its = new HashSet<>(listeners).iterator();
        while (its.hasNext()) {
            PushServiceClientListener clientListener = its.next();
            clientListener.onReceiveMessageData(context, pingTai, messageid, data);
        }
    }
}
