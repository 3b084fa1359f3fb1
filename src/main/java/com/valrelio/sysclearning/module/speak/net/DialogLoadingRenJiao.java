/*
 * Loading indicator passed to network receivers. It creates one LoadingDialogRenJiao on first show
 * and reuses it until dismissed. Throwables are swallowed, so a failed show or dismiss does not
 * stop the request.
 */
package com.valrelio.sysclearning.module.speak.net;

import android.content.Context;

import com.valrelio.sysclearning.widght.LoadingDialogRenJiao;
import com.peldevia.paypkg.LoadingInterface;

public class DialogLoadingRenJiao implements LoadingInterface{
	private LoadingDialogRenJiao loadingDialog;
	@Override
	public void showDialog(Context context,String msg) {
		try {
			if (this.loadingDialog == null){
				this.loadingDialog = new LoadingDialogRenJiao(context);
			}
			// Calling show again on the same dialog reuses the existing instance, so the context
			// from the first call stays in use.
			this.loadingDialog.show();
		} catch (Throwable e) {
		}
	}
	
	public void hideDialog(){
		
	}

	public void dismissDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				// Clearing the field makes the next showDialog build a new dialog with the context
				// it is given.
				loadingDialog = null;
			}
		} catch (Throwable e) {
		}
	}

}
