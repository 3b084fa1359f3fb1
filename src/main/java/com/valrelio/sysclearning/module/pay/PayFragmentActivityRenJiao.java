/*
 * Hosts one of six payment-related screens, picked by the "index" intent extra. initParams copies
 * intent extras into fields: the screen index, option and order lists, coupon, request parameters
 * and notice URL. The fragments read those fields back through the getters. onCreate switches in
 * the fragment for the index and sets the title bar text. For screens 1 and 4 the hardware back
 * key and onBackPressed are swallowed, so only the toolbar back button or finish() leaves them.
 */
package com.valrelio.sysclearning.module.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.WebModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.OrderListEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayCouponEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionEntityRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class PayFragmentActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
	/**
	 * Defaults to 1 when the extra is missing. A value outside 1 to 6 switches in no fragment at
	 * all.
	 */
	public  int indexId = 1;
	/**
	 * Both lists start empty and are replaced only by non-null extras, so getPayOptions and
	 * getOrderList never return null.
	 */
	ArrayList<PayOptionEntityRenJiao> optionInfos = new ArrayList<PayOptionEntityRenJiao>();
	ArrayList<OrderListEntityRenJiao> orderList = new ArrayList<OrderListEntityRenJiao>();

	private PercentRelativeLayout rootView;
	private ImageButton back;
	private TextView title;
	PayCouponEntityRenJiao payCouponEntity;
	YHMessageEntityRenJiao yhMessageEntity;
	/**
	 * Stays null unless the intent carries "reqParams". Callers check for null before forwarding
	 * it.
	 */
	String reqParams = null;
	String payKonwUrl = null;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_fuction_payinfo;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initParams() {
		indexId = getIntent().getIntExtra("index", 1);
		ArrayList<PayOptionEntityRenJiao> temp = (ArrayList<PayOptionEntityRenJiao>) getIntent().getSerializableExtra("PayOptionEntitys");
		if (temp != null) {
			this.optionInfos = temp;
		}
		ArrayList<OrderListEntityRenJiao> temp2 = (ArrayList<OrderListEntityRenJiao>) getIntent().getSerializableExtra("OrderListEntity");
		if (temp2 != null) {
			this.orderList = temp2;
		}
		
		// Assigned without a null check, unlike the other extras, so getYhMessageEntity returns
		// null when the extra is absent.
		yhMessageEntity = (YHMessageEntityRenJiao) getIntent().getSerializableExtra(YHMessageEntityRenJiao.class.getCanonicalName());
		PayCouponEntityRenJiao tempPayCouponEntity = (PayCouponEntityRenJiao) getIntent().getSerializableExtra("PayCouponEntity");
		if (tempPayCouponEntity != null) {
			this.payCouponEntity = tempPayCouponEntity;
		}

		String tempReqParams = (String) getIntent().getStringExtra("reqParams");
		if (tempReqParams != null) {
			this.reqParams = tempReqParams;
		}
		
		// The local variable shadows the field, and the field is set only through this.payKonwUrl.
		String payKonwUrl = (String) getIntent().getStringExtra("payKonwUrl");
		if (payKonwUrl != null) {
			this.payKonwUrl = payKonwUrl;
		}
		
	}
	public PayCouponEntityRenJiao getPayCouponEntity() {
		return payCouponEntity;
	}
	public ArrayList<OrderListEntityRenJiao> getOrderList() {
		return orderList;
	}
	public ArrayList<PayOptionEntityRenJiao> getPayOptions() {
		return optionInfos;
	}
	public String getReqParams() {
		return reqParams;
	}
	/**
	 * Left empty. The fragment is chosen in onCreate from indexId instead.
	 */
	@Override
	protected void initFragment() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This switch needs indexId from initParams and title from initView to be set already.
		// HelperUtil.initSetText receives whatever title holds at this point.
		if (indexId == 1) {
			PayFragmentRenJiao fragment = new PayFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "开通学习");
			
		} else if (indexId == 2) {
			// Only index 2 forces the top bar visible and only index 4 hides it. The other screens
			// keep the layout's default.
			findViewById(R.id.prl_account_manager_top_bar).setVisibility(View.VISIBLE);
			OrderListFragmentRenJiao fragment = new OrderListFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "订单记录");
		} else if (indexId == 3) {
			UseConcusFragmentRenJiao fragment = new UseConcusFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, " ");
		}  else if (indexId == 4) {
			findViewById(R.id.prl_account_manager_top_bar).setVisibility(View.GONE);
			PayFragmentNewRenJiao fragment = new PayFragmentNewRenJiao();
			switchFragment(fragment);
		} else if (indexId == 5) {
			PayDiscounStatusFragmentRenJiao fragment = new PayDiscounStatusFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "我的优惠券");
		} else if (indexId == 6) {
			// Index 6 loads payKonwUrl, which is null when the intent did not supply it.
			WebModuleFragmentRenJiao fragment = WebModuleFragmentRenJiao.newFragment(payKonwUrl);
			switchFragment(fragment);
			HelperUtil.initSetText(title, "购买须知");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		rootView = (PercentRelativeLayout) findViewById(com.peldevia.paypkg.R.id.rootView);
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
		// Both branches are empty, so this override does nothing for any index.
		if(indexId == 1 || indexId == 4){
			
		}else{
			
		}
	}
	@Override
	public void onBackPressed() {
		// On screens 1 and 4 a back press is consumed without action. Every other screen falls
		// through to the default behaviour.
		if(indexId == 1 || indexId == 4){
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key-down at index 1 or 4. Other keys and screens go to
		// the superclass.
		if ((indexId == 1 || indexId == 4) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		// The toolbar back button finishes the activity at any index, so it is the way out of
		// screens 1 and 4.
		if (v.getId() == R.id.ib_account_manager_back) {
			this.finish();
		}
	}

	@Override
	protected void createHandler() {

	}
	public YHMessageEntityRenJiao getYhMessageEntity() {
		return yhMessageEntity;
	}
	
}
