/*
 * Shows and hides one shared loading dialog through static methods. showDialog first closes any
 * dialog still showing, then creates a non-cancelable transparent dialog with an animated GIF and
 * keeps it in INSTANCE; dismissDialog closes it and clears the field.
 */
package com.valrelio.sysclearning.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.ixvolio.syslearning.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class ProgressDialogLoadingRenJiao extends Dialog {
    public Context context;
    /**
     * Last dialog shown by showDialog; it is cleared only when it is still showing at dismissal.
     */
    public static ProgressDialogLoadingRenJiao INSTANCE;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        // A null context leaves INSTANCE as dismissDialog left it, and nothing is shown.
        if (context != null) {
            INSTANCE = new ProgressDialogLoadingRenJiao(context, msg);
            INSTANCE.setCancelable(false);
            INSTANCE.show();
        }
    }

    /**
     * 关闭加载框
     */
    public static void dismissDialog() {
        // A dialog that is no longer showing is not dismissed and stays in INSTANCE.
        if (INSTANCE != null && INSTANCE.isShowing() && INSTANCE.getContext() != null) {
            INSTANCE.dismiss();
            INSTANCE = null;
        }
    }

    public ProgressDialogLoadingRenJiao(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
        setContentView(layout);
    }

    /**
     * Sets no content view, so the dialog shows nothing until the caller sets one.
     */
    public ProgressDialogLoadingRenJiao(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public ProgressDialogLoadingRenJiao(Context context, String msg) {
        super(context, R.style.Transparent);
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_new_loading, null);

        // The GIF drawable gets a shared MultiCallback that includes this view, so each new frame
        // reaches the view and redraws it.
        GifImageView sdvLoadingAnim = (GifImageView) layout.findViewById(R.id.sdv_loading_anim);
        MultiCallback multiCallback;
        if (ConfigureRenJiao.AppID.equals("YOUR_APP_ID")) {
            multiCallback = GifLoaderRenJiao.getInstance(getContext()).getCallback(R.drawable.anim_dialog_loading);
        } else {
            multiCallback = GifLoaderRenJiao.getInstance(getContext()).getCallback(R.drawable.anim_dialog_loading);
        }
        ExtGifDrawableRenJiao drawable = GifLoaderRenJiao.getInstance(getContext()).getGif(R.drawable.anim_dialog_loading);
        sdvLoadingAnim.setImageDrawable(drawable);
        multiCallback.addView(sdvLoadingAnim);
        drawable.setCallback(multiCallback);

        setContentView(layout);
    }


}
