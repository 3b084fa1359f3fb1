/*
 * The same two-choice pay dialog as CancelFramentRenJiao, built from a different layout in which
 * the continue control is a TextView. It reuses CancelFramentRenJiao.DialogListener, so one
 * listener can serve either dialog. The listener receives the same codes, 0 after continue and 1
 * after refuse, each click first logging its event and dismissing.
 */
package com.valrelio.sysclearning.module.pay;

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
import android.widget.TextView;

import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.ixvolio.syslearning.R;

public class CancelNewFramentRenJiao extends DialogFragment implements OnClickListener {
	/**
	 * Holds a TextView, because in this layout the continue control is text rather than an image.
	 */
	private TextView payImageView;
	private ImageView refuseImageView;
	CancelFramentRenJiao.DialogListener dialogListener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_fuction_payinfo_pay_or_refuse_new, container);
		payImageView = ((TextView) view.findViewById(R.id.continuepay));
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

			// Dismissal comes before the callback, so the listener runs while the dialog is
			// already closing.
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

	public void setDialogListener(CancelFramentRenJiao.DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

}
