/*
 * Builds a loading dialog in one of three ways. The one-argument form inflates dialog_load in the
 * CustomProgressDialog style. The message form inflates load, sets the message only when it is
 * non-empty, and starts the refresh rotation on the loading image. The cancelable form sets no
 * content view.
 */
package com.zalrino.sunnytask.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

public class MyProgressDialog extends Dialog {
	public Context context;

	public MyProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context=context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_load,null);
		setContentView(view);
	}

	public MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public MyProgressDialog(Context context,String msg) {
		super(context, R.style.CustomProgressDialog);
		if (context == null) {
			return;
		}
		this.context = context;
		// The throwaway LinearLayout only supplies layout params for inflation, and attachToRoot
		// false leaves the view free to become the content.
		LinearLayout layout = new LinearLayout(context);
		View view =LayoutInflater.from(context).inflate(R.layout.load, layout, false);
		if (!TextUtils.isEmpty(msg)) {
			TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			tv_msg.setText(msg);
		}
		ImageView img_loading = (ImageView) view.findViewById(R.id.img_load);
		// The cast requires R.anim.refresh to have a rotate animation at its root, or it throws
		// ClassCastException.
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
		img_loading.setAnimation(rotateAnimation);
		setContentView(view);
	}

}
