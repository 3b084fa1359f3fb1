/*
 * Renders a list of coupon entities, showing each one's price, validity range and a vertical
 * status label. The label and the row's click handling depend on IsCoupon, Status and
 * EndAssignmentActionRenJiao.isOutDate. Only an unused, unexpired coupon gets a click listener,
 * which logs an event and hands the row position to the owning PayDiscounStatusFragmentRenJiao
 * through onItemClick.
 */
package com.valrelio.sysclearning.module.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class PayDiscounStatusAdapterRenJiao extends BaseAdapter {
	Context rootActivity;
	PayDiscounStatusFragmentRenJiao payDiscounCouponFragment;
	/**
	 * Holds the caller's list by reference; getCount and getItem read it directly.
	 */
	ArrayList<YHMessageEntityRenJiao> results = null;

	public PayDiscounStatusAdapterRenJiao(Context rootActivity, PayDiscounStatusFragmentRenJiao payDiscounCouponFragment,
			ArrayList<YHMessageEntityRenJiao> listEntities) {
		this.rootActivity = rootActivity;
		this.payDiscounCouponFragment = payDiscounCouponFragment;
		results = listEntities;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation happens only when there is no recycled view; a reused row has every label,
			// colour, background and listener below overwritten.
			convertView = LayoutInflater.from(rootActivity).inflate(R.layout.activity_discouncoupon_item, null);
		}
		final YHMessageEntityRenJiao entity = results.get(position);
		boolean isOutDate = EndAssignmentActionRenJiao.isOutDate(entity);
		String state = entity.Status;

		RelativeLayout ll_class_item = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.ll_class_item);
		TextView btn_select_yh = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.btn_select_yh);
		TextView tv_money = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_money);
		TextView tv_date = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_date);

		HelperUtil.initSetText(tv_money, entity.Price);
		HelperUtil.initSetText(tv_date, "有效期：" + PayActionRenJiao.getDateRange(entity));

		// IsCoupon equal to "1" takes precedence over Status: such a coupon is labelled expired
		// and is not clickable, even when Status says unused.
		if ("1".equals(entity.IsCoupon)) {
			btn_select_yh.setText("已\n过\n期");
			btn_select_yh.setTextColor(rootActivity.getResources().getColor(R.color.grey));
			btn_select_yh.setBackground(rootActivity.getResources().getDrawable(R.drawable.activity_discount_coupon_item_date_out_bg));
			// Every branch sets the row's click listener, clearing it with null when the coupon is
			// not usable, so a recycled row cannot keep an earlier row's listener.
			ll_class_item.setOnClickListener(null);
		} else {
			// Status "1" shows as used; Status "0" splits on isOutDate into use-now or expired;
			// any other Status value falls through to the cannot-use label.
			if ("1".equals(state)) {
				btn_select_yh.setText("已\n使\n用");
				btn_select_yh.setTextColor(rootActivity.getResources().getColor(R.color.white));
				btn_select_yh.setBackground(rootActivity.getResources().getDrawable(R.drawable.activity_discount_coupon_item_already_use_bg));
				ll_class_item.setOnClickListener(null);
			} else if ("0".equals(state) && !isOutDate) {
				// The newline breaks each label into short lines that fit the narrow button.
				btn_select_yh.setText("立即\n使用");
				btn_select_yh.setTextColor(rootActivity.getResources().getColor(R.color.white));
				btn_select_yh.setBackground(rootActivity.getResources().getDrawable(R.drawable.activity_discount_coupon_item_use_now_bg));
				ll_class_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsRenJiao.onEvent(rootActivity, "click_qimoceshi_youhuiquan");
						// position is final, so the listener passes the index of the row it was
						// bound for.
						payDiscounCouponFragment.onItemClick(position);
					}
				});
			} else if ("0".equals(state) && isOutDate) {
				btn_select_yh.setText("已\n过\n期");
				btn_select_yh.setTextColor(rootActivity.getResources().getColor(R.color.grey));
				btn_select_yh.setBackground(rootActivity.getResources().getDrawable(R.drawable.activity_discount_coupon_item_date_out_bg));
				ll_class_item.setOnClickListener(null);
			} else {
				btn_select_yh.setText("无法\n使用");
				btn_select_yh.setTextColor(rootActivity.getResources().getColor(R.color.grey));
				btn_select_yh.setBackground(rootActivity.getResources().getDrawable(R.drawable.activity_discount_coupon_item_date_out_bg));
				ll_class_item.setOnClickListener(null);
			}

		}
		return convertView;
	}

}
