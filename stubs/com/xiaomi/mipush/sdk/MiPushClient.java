package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push service's client. No push server is reachable here: registering
 * hands out a registration id made on this machine (kept in the app's preferences, so it stays
 * the same), and deliverMessage lets a runner or test push a message. Both reach the app's
 * PushMessageReceiver as a broadcast to this package.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREF_NAME = "mipush_local";
    private static final String KEY_REG_ID = "reg_id";

    /**
     * Registers the app. Without an app id and key the register result fails (code 1); otherwise
     * it succeeds with the machine's registration id as its argument.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, null, 1, "app id or app key missing");
        } else {
            result = new MiPushCommandMessage(COMMAND_REGISTER,
                    Collections.singletonList(getRegId(context)), 0, null);
        }
        send(context, PushMessageReceiver.EXTRA_COMMAND, result);
    }

    /** The registration id of this machine, made on first use. */
    public static String getRegId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        return regId;
    }

    /** Delivers a pass-through message to the app's receiver. */
    public static void deliverMessage(Context context, String messageId, String content) {
        send(context, PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(messageId, content));
    }

    private static void send(Context context, String key, Serializable value) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }
}
