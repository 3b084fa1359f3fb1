package com.valrelio.sysclearning.dub.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valrelio.sysclearning.dub.dialog.LoaddingDialogRenJiao;
import com.ixvolio.syslearning.R;

/**
 * The dubbing screens' single waiting dialog. Only one is shown at a time: a new show replaces a
 * dialog of another screen and reuses the one already shown for the same screen, and
 * dismissDialog closes whichever is showing.
 */
public class S_DialogUtilRenJiao {

	private static Dialog dialog;
	private static Context dialogContext;

	/**
	 * Waiting dialog that back cannot close; used while a request is running.
	 */
	public static void showProgressDialog(Context context) {
		show(context, null, false);
	}

	/**
	 * Same as showProgressDialog(context) with a message under the spinner.
	 */
	public static void showProgressDialog(Context context, String msg) {
		show(context, msg, false);
	}

	/**
	 * Waiting dialog that back can close, for requests the user may give up waiting for.
	 */
	public static void showProgressDialogCancel(Context context) {
		show(context, null, true);
	}

	/**
	 * Shown while a recording is being evaluated.
	 */
	public static void showCheckDialog(Context context) {
		show(context, "正在评测...", false);
	}

	/**
	 * May be called from any thread: Dialog.dismiss posts itself to the dialog's own thread.
	 */
	public static synchronized void dismissDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
			dialogContext = null;
		}
	}

	private static synchronized void show(Context context, String msg, boolean cancelable) {
		if (dialog != null && dialog.isShowing() && dialogContext == context) {
			dialog.setCancelable(cancelable);
			setMessage(msg);
			return;
		}
		dismissDialog();
		try {
			dialog = new LoaddingDialogRenJiao(context);
			dialogContext = context;
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			setMessage(msg);
		} catch (Exception e) {
			// e.g. the screen is already finishing and has no window any more
			e.printStackTrace();
			dialog = null;
			dialogContext = null;
		}
	}

	private static void setMessage(String msg) {
		if (msg != null) {
			TextView tipText = (TextView) dialog.findViewById(R.id.tipTextView);
			tipText.setText(msg);
		}
	}
}
