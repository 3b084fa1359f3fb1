/*
 * Keeps one non-cancellable loading dialog per instance, with a spinning image and an optional
 * message. showDialog builds the dialog lazily into the dialog field and reuses it on later calls,
 * changing only its text. It drops the dialog when the context is not a running Activity.
 * hideDialog and dismissDialog close the dialog and clear the field so that the next show rebuilds
 * it.
 */
package com.peldevia.paypkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultDialogLoading implements LoadingInterface {
    Dialog dialog;
    TextView tv_msg;

    public void showDialog(Context context, String msg, boolean needHide) {
        // The two-argument overload passes true here, so a dialog that is showing is torn down
        // first and a new one is built with the new context.
        if (needHide) {
            hideDialog();
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.load, null);
            // tv_msg is bound only when a message is given. When it is not, later setText calls do
            // not reach this dialog's view.
            if (!TextUtils.isEmpty(msg)) {
                tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                tv_msg.setText(msg);
            }
            ImageView img_loading = (ImageView) view.findViewById(R.id.img_load);
            RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
            img_loading.setAnimation(rotateAnimation);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
        } else {
            setText(msg);
        }
        // The dialog needs a running Activity to show. For any other context, or for an Activity
        // that is finishing, the dialog is discarded unshown and is rebuilt on the next call.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                if (!dialog.isShowing()) dialog.show();
            } catch (Throwable e) {

            }
        } else {
            dialog = null;
        }
    }

    @Override
    public void showDialog(Context context, String msg) {
        showDialog(context, msg, true);
    }

    public void setText(String string) {
        if (tv_msg != null)
            tv_msg.setText(string);
    }

    @Override
    public void hideDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // The window is released here as in dismissDialog; both clear the
                // field so the next show rebuilds.
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {

        }

    }

    @Override
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {

        }
    }
}
