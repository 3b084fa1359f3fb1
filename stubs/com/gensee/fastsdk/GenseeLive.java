package com.gensee.fastsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.core.RTLive;
import com.gensee.fastsdk.ui.MutiVideoActivity;

/**
 * Stand-in for the Gensee live-class SDK's entry point: hands the options and join parameters to
 * the session and opens the live-room activity, which joins the room.
 */
public class GenseeLive {

    public static void startLive(Context context, GSFastConfig config, InitParam initParam) {
        RTLive.getIns().setConfig(config);
        RTLive.getIns().setInitParam(initParam);
        Intent intent = new Intent(context, MutiVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
