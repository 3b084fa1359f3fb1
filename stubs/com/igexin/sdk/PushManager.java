package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Getui push service's client. No push server is reachable here: initialize
 * hands out a client id made on this machine (kept in the app's preferences, so it stays the
 * same), and deliverMessage lets a runner or test push a message. Both are reported, on the main
 * thread, to the event service class the app registered with registerPushIntentService.
 */
public class PushManager {

    private static final String PREF_NAME = "getui_local";
    private static final String KEY_CLIENT_ID = "client_id";

    private static PushManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class userPushService;
    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts push for the app; the client id goes to the event service once one is registered. */
    public void initialize(Context context, Class userPushService) {
        this.context = context.getApplicationContext();
        this.userPushService = userPushService;
        this.clientId = loadClientId(this.context);
        reportClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        this.intentService = intentService;
        reportClientId();
    }

    /** Delivers a pass-through message (payload as UTF-8 text) to the app's event service. */
    public static void deliverMessage(final String messageId, final String payload) {
        final PushManager manager = getInstance();
        manager.dispatch(new Dispatch() {
            @Override
            public void run(GTIntentService service) {
                service.onReceiveMessageData(manager.context,
                        new GTTransmitMessage(messageId, payload.getBytes(Charset.forName("UTF-8"))));
            }
        });
    }

    private void reportClientId() {
        if (clientId == null) {
            return;
        }
        final String id = clientId;
        dispatch(new Dispatch() {
            @Override
            public void run(GTIntentService service) {
                service.onReceiveClientId(context, id);
            }
        });
    }

    private interface Dispatch {
        void run(GTIntentService service);
    }

    private void dispatch(final Dispatch dispatch) {
        final Class<? extends GTIntentService> target = intentService;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatch.run(target.newInstance());
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static String loadClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
