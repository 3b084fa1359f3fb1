package com.gensee.fastsdk.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.gensee.utils.GenseeLog;

/**
 * Stand-in for the Gensee live-class SDK's base activity of the live room: dialogs for questions
 * and errors, and a phone-call watcher that tells the room activity when a call rings or is taken.
 */
public abstract class BaseActivity extends FragmentActivity {

    private AlertDialog dialog;
    private boolean receiverRegistered;

    private final BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                callRinging();
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                callOffHook();
            }
        }
    };

    /** An incoming call rings. */
    public abstract void callRinging();

    /** A call was taken or placed. */
    public abstract void callOffHook();

    protected void registerAppReceiver() {
        if (!receiverRegistered) {
            registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    protected void unRegisterReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(phoneReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Shows a question with two buttons: the first text with its listener, then the second. The
     * cancel listener may be null.
     */
    protected void showDialog(String title, String msg, String firstText,
                              DialogInterface.OnClickListener firstListener, String secondText,
                              DialogInterface.OnClickListener secondListener,
                              DialogInterface.OnCancelListener cancelListener) {
        showDialog(title, msg, firstText, firstListener, secondText, secondListener, cancelListener, 2);
    }

    /**
     * As above; buttonCount 1 shows the first button only, 2 both.
     */
    protected void showDialog(String title, String msg, String firstText,
                              DialogInterface.OnClickListener firstListener, String secondText,
                              DialogInterface.OnClickListener secondListener,
                              DialogInterface.OnCancelListener cancelListener, int buttonCount) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(firstText, firstListener);
        if (buttonCount > 1) {
            builder.setNegativeButton(secondText, secondListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        } else {
            builder.setCancelable(false);
        }
        dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /** An error that ends the room: the button closes the activity. */
    protected void showErrDialog(String msg, String buttonText) {
        showDialog(null, msg, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                finish();
            }
        }, null, null, null, 1);
    }

    /** An error to take note of: the button only closes the dialog. */
    protected void showCancelErrMsg(String msg, String buttonText) {
        showDialog(null, msg, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        }, null, null, null, 1);
    }

    protected void onError(int errCode) {
        GenseeLog.e("live room error " + errCode);
        showErrDialog("Error " + errCode, getString(android.R.string.ok));
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        unRegisterReceiver();
        super.onDestroy();
    }
}
