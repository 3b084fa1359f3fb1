/*
 * A non-cancelable dialog with two image buttons, continue paying or refuse, that reports the
 * choice through DialogListener. Each click logs a statistics event and dismisses the dialog. It
 * then passes 0 for continue or 1 for refuse to the listener, if one was set with
 * setDialogListener.
 */
package com.valrelio.sysclearning.module.pay;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.ixvolio.syslearning.R;

public class CancelFramentRenJiao extends DialogFragment implements OnClickListener {
	private ImageView payImageView;
	private ImageView refuseImageView;
	/**
	 * May stay null, in which case a click only logs and dismisses.
	 */
	DialogListener dialogListener;

	@SuppressLint("NewApi")
	public interface DialogListener {
		/**
		 * Receives 0 after continue-pay and 1 after refuse.
		 */
		void payOrRefuse(int orRefuse);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back-press cancel and outside-touch cancel are both disabled, so the dialog closes only
		// through one of its two buttons.
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_fuction_payinfo_pay_or_refuse, container);
		payImageView = ((ImageView) view.findViewById(R.id.continuepay));
		refuseImageView = (ImageView) view.findViewById(R.id.refuse);
		payImageView.setOnClickListener(this);
		refuseImageView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continuepay:
			StatisticsRenJiao.onEvent(getActivity(), "btn_dialog_jixuzhifu");

			dismiss();
			if (dialogListener != null) {
				dialogListener.payOrRefuse(0);
			}
			break;
		case R.id.refuse:
			StatisticsRenJiao.onEvent(getActivity(), "btn_dialog_canrenjujue");

			dismiss();
			if (dialogListener != null) {
				dialogListener.payOrRefuse(1);
			}
			break;
		default:
			break;
		}
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

}
