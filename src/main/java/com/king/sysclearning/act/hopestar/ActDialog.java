/*
 * Builds the custom alert dialogs used by the reading activity: a tip dialog with a saved tick
 * box, a confirm-submit dialog and a failure-message dialog. Each builder creates an AlertDialog
 * with the CustomDialog style and shows it. It then inflates a layout, installs it with
 * setContentView and wires the buttons to close the dialog through dismissDialog or
 * dialog.dismiss. The tip dialog's tick state lives in the shared-preference key
 * "createTipsDialog" as the text "true" or "false". initTIpsDialog reads it when the dialog opens,
 * and each tap on the tick box flips it.
 */
package com.king.sysclearning.act.hopestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

public class ActDialog {

    /**
     * 关闭对话框
     *
     * @param dialog
     */
    private static void dismissDialog(AlertDialog dialog) {
        // Both cancel and dismiss are called. A null or already hidden dialog is skipped, and any
        // exception raised while closing is printed rather than thrown, so button handlers can
        // call this without guarding.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a tip text with a tick box and a confirm button. The optional onClick runs only after
     * confirm; the close view ee3 dismisses the dialog without calling it.
     */
    public static void createTipsDialog(Activity context, String value, final OnClickListener onClick) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Showing before setContentView lets the inflated layout replace the default content that
        // AlertDialog builds when it is first shown.
        dialog.show();

        View layout = LayoutInflater.from(context).inflate(R.layout.act_fragment_hopestar_dialog_tip1, null, false);
        final TextView ee1 = (TextView) layout.findViewById(R.id.ee1);
        TextView ee2 = (TextView) layout.findViewById(R.id.ee2);
        TextView ee3 = (TextView) layout.findViewById(R.id.ee3);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips_text);
       
        // Sets the tick image from the stored preference, so the box reflects the last saved
        // choice.
        initTIpsDialog(ee1);
        OnClickListener onc = new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both tick views are disabled for 500 ms after a tap, so a fast double tap
                    // cannot flip the preference twice.
                    ee1.setEnabled(false);
                    ee2.setEnabled(false);
                    ee1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ee1.setEnabled(true);
                            ee2.setEnabled(true);
                        }
                    }, 500);
                    // Toggles the stored value. "true" becomes "false" with the empty box;
                    // anything else, including a missing key, becomes "true" with the ticked box.
                    // Exceptions are silently dropped.
                    String value = UtilsRenJiao.sharePreGet(SysApplicationRenJiao.getInstance(), "createTipsDialog");
                    if (value != null && "true".equals(value)) {
                        UtilsRenJiao.sharePreSave(SysApplicationRenJiao.getInstance(), "createTipsDialog", "false");
                        ee1.setBackgroundResource(R.drawable.act_hopestar_check_none);
                    } else {
                        UtilsRenJiao.sharePreSave(SysApplicationRenJiao.getInstance(), "createTipsDialog", "true");
                        ee1.setBackgroundResource(R.drawable.act_hopestar_check_ok);
                    }
                } catch (Exception e) {
                }
            }
        };
        ee1.setOnClickListener(onc);
        ee2.setOnClickListener(onc);
        ee3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });

        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        text.setText(value);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, then the optional callback receives the confirm button as
                // its view.
                dismissDialog(dialog);
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });
        dialog.setContentView(layout);
    }

    /**
     * Asks whether to submit while num chances remain; for example, num 2 puts 2 into the message.
     * Both buttons pass their own view to the same onClick, so the caller tells submit
     * (btn_dialog_buy) from continue-reading (btn_dialog_cancel) by v.getId().
     */
    public static void createCommitDialog(Activity context, int num, final OnClickListener onClick) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_purchase_tips, null, false);
        TextView tv_dialog_tips = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        tv_dialog_tips.setText("您还有" + num + "次机会未使用，是否确定交卷");
        Button buy = (Button) layout.findViewById(R.id.btn_dialog_buy);
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        cancel.setText("继续朗读");
        buy.setText("确认交卷");
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the callback runs before dismissal, the reverse of the order used by the
                // cancel button below.
                if (onClick != null) {
                    onClick.onClick(v);
                }
                dismissDialog(dialog);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });
        dialog.setContentView(layout);
    }
    
    

    /**
     * Passes -1 as the code, so the given message is shown as is.
     */
    public static void createFailedDialog(Activity activity, String value) {
        createFailedDialog(activity, -1, value);
    }

    /**
     * Passes a null message, so the text depends only on errCode.
     */
    public static void createFailedDialog(Activity activity, int errCode) {
        createFailedDialog(activity, errCode, null);
    }

    /**
     * A non-null value is shown as given. Otherwise only errCode -1 sets the network-error text,
     * and any other code keeps the text from the layout. All three controls just dismiss the
     * dialog and no callback is offered.
     */
    public static void createFailedDialog(Activity activity, int errCode, String value) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        dialog.setCancelable(false);
        dialog.show();

        View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_fail, null);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_dial_cancel);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout.findViewById(R.id.tv_fail_cause);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);

        if (value != null) {
            tv_cause.setText(value);
        } else if (errCode == -1) {
            tv_cause.setText("网络出现异常，请重试!");
        }

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
               
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(layout);

    }

	/**
	 * Only the exact string "true" counts as ticked; null or any other value shows the empty box.
	 */
	private static void initTIpsDialog(TextView ee1) {
		String value = UtilsRenJiao.sharePreGet(SysApplicationRenJiao.getInstance(), "createTipsDialog");
		if (value != null && "true".equals(value)) {
			ee1.setBackgroundResource(R.drawable.act_hopestar_check_ok);
        } else {
			ee1.setBackgroundResource(R.drawable.act_hopestar_check_none);
        }
	}
}
