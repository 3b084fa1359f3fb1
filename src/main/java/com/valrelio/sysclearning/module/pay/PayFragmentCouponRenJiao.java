/*
 * Drives the promotional banner on a payment screen and the share-to-get-a-coupon flow behind it.
 * exeYhHuoDong filters the shared option list in place. It shows the banner when a ComboType 1
 * option exists, and picks the images and click handler from ComboTypeUseState. A banner tap
 * builds a share link from the stored user ID and image and shares it through
 * PayFragmentSharerRenJiao. Results arrive on the handler. On success the flow either fetches a
 * coupon and opens screen 3, or posts an IngorePayMsgRenJiao when started from the used-state
 * banner. The hasUse and time fields are shared between the two click listeners.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.application.AppConfigRenJiao;
import com.valrelio.sysclearning.module.pay.entity.IngorePayMsgRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayCouponEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionEntityRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.CheckUrlUtilRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PayFragmentCouponRenJiao implements View.OnClickListener {

	@InV(id = R.id.yh)
	PercentFrameLayout yh;
	@InV(id = R.id.realImage)
	SimpleDraweeView realImage;
	@InV(id = R.id.yhImage)
	SimpleDraweeView yhImage;
	@InV(id = R.id.nianji)
	TextView nianji;
	@InV(id = R.id.hasUseTips)
	TextView hasUseTips;
	@InV(id = R.id.bgImage)
	ImageView bgImage;
	PayImageSeterRenJiao setter;

	PayFragmentRenJiao payFragment;
	ArrayList<PayOptionEntityRenJiao> optionInfos;
	PayFragmentActivityRenJiao payFragmentActivity;
	/**
	 * These hold the last share parameters. The URL-check callbacks read these fields when the
	 * check finishes, so a later showYEShare call changes what they share.
	 */
	String vedioUrl = null;
	String titles = null;
	String content = null;
	String imgUrl = null;

	public PayFragmentCouponRenJiao(PayFragmentActivityRenJiao payFragmentActivity, PayFragmentRenJiao payFragment, View view, ArrayList<PayOptionEntityRenJiao> optionInfos) {
		// Fills the @InV fields from the given view, and must run before exeYhHuoDong touches any
		// of them.
		HelperUtil.injectView(this, view, R.id.class);
		this.payFragment = payFragment;
		this.optionInfos = optionInfos;
		this.payFragmentActivity = payFragmentActivity;
	}

	/**
	 * Mutates the optionInfos list it was given. Example: ComboTypes [0, 1, 2, 0] leave [0, 0],
	 * with the type-1 entry kept in yhhd. With several type-1 options the last one wins.
	 */
	public void exeYhHuoDong() {
		ArrayList<PayOptionEntityRenJiao> remove = new ArrayList<PayOptionEntityRenJiao>();
		PayOptionEntityRenJiao yhhd = null;
		int i = 0;
		for (; i < optionInfos.size(); i++) {
			if (optionInfos.get(i).ComboType == 0) {
				continue;
			} else if (optionInfos.get(i).ComboType == 1) {
				yhhd = optionInfos.get(i);
			}
			// Any option whose type is not 0 is queued for removal.
			remove.add(optionInfos.get(i));
		}
		// Removal happens in a second pass so the indexed loop above never runs over a shrinking
		// list. remove(Object) deletes the first equal element.
		for (i = 0; i < remove.size(); i++) {
			optionInfos.remove(remove.get(i));
		}
		if (yhhd != null) {
			String addac = "http://app.example/images/activity.png";
			if (addac.startsWith("https")) {
				addac = addac.replaceAll("https", "http");
			}

			Uri ac = Uri.parse(addac);
			// For app edition values 7 and 5, bundled res: URIs replace the remote images
			// throughout this method.
			if (AppConfigRenJiao.getAppEdition() == 7 || AppConfigRenJiao.getAppEdition() == 5) {
				realImage.setImageURI(Uri.parse("res:///2131230845"));
			} else {
				realImage.setImageURI(ac);
			}

			// A use state of 2 wires YhClicker, which starts the share with hasUse true, and shows
			// the tips text. Any other state wires this class's onClick with hasUse false and
			// hides the tips.
			if (yhhd.ComboTypeUseState == 2) {
				if (AppConfigRenJiao.getAppEdition() == 7 || AppConfigRenJiao.getAppEdition() == 5) {
					yhImage.setImageURI(Uri.parse("res:///2131230849"));
				} else {
					yhImage.setImageURI(Uri.parse("res:///2131230848"));
				}
				yh.setVisibility(View.VISIBLE);
				yhImage.setOnClickListener(new YhClicker());
				nianji.setTextColor(Color.parseColor("#333333"));
				hasUseTips.setVisibility(View.VISIBLE);
			} else {
				if (AppConfigRenJiao.getAppEdition() == 7 || AppConfigRenJiao.getAppEdition() == 5) {
					yhImage.setImageURI(Uri.parse("res:///2131230850"));
				} else {
					yhImage.setImageURI(Uri.parse(yhhd.ImageUrl));
				}
				yh.setVisibility(View.VISIBLE);
				yhImage.setOnClickListener(this);
				nianji.setTextColor(Color.parseColor("#333333"));
				hasUseTips.setVisibility(View.GONE);
			}
		} else {
			// Without a type-1 option the banner is hidden and its click listener removed.
			bgImage.setImageResource(R.drawable.act_zeropay_default);
			yh.setVisibility(View.GONE);
			yhImage.setOnClickListener(null);
		}
	}

	private class YhClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shares the time field with onClick, so both banner listeners are debounced together
			// to one action per second.
			if (System.currentTimeMillis() - time >= 1000) {
				time = System.currentTimeMillis();
				doDifferrentAction(true);
			}
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so share
	 * results are handled on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// share cancelled
			case 335:
				try {
					if (getActivity() != null && !getActivity().isFinishing()) {
						Toast.makeText(getActivity(), "分享取消", 0).show();
					}
				} catch (Exception e) {
				}
				break;
			// share failed
			case 334:
				try {
					if (getActivity() != null && !getActivity().isFinishing()) {
						Toast.makeText(getActivity(), "分享失败", 0).show();
					}
				} catch (Exception e) {
				}
				break;
			// share succeeded
			case 336:
				// Only a successful share continues the flow. Cancel and failure just show a toast
				// while the activity is alive.
				doSuccess();
				break;
			}
		}
	};

	/**
	 * Set by doDifferrentAction before each share, and read by doSuccess to pick the follow-up.
	 */
	boolean hasUse = false;

	protected void doSuccess() {
		try {
			// An unused offer fetches a coupon and opens the coupon screen. The used state only
			// posts an IngorePayMsgRenJiao. Any exception is swallowed.
			if (!hasUse) {
				dogetCom();
			} else {
				EventBus.getDefault().post(new IngorePayMsgRenJiao(0, "ebook"));
			}
		} catch (Exception e) {
		}
	}

	protected void dogetCom() {
		new PayActionDoRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
			@Override
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				// Parses the response with a fresh Gson and passes the entity straight to doUse.
				PayCouponEntityRenJiao payCouponEntity = new Gson().fromJson(msg, PayCouponEntityRenJiao.class);
				doUse(payCouponEntity);
			}

			@Override
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				try {
					Toast.makeText(payFragmentActivity, "获取数据失败", 0).show();
				} catch (Exception e) {
				}
			}
		}).doGetCoupon();
	}

	private void doUse(PayCouponEntityRenJiao object) {
		Intent intent = new Intent(payFragmentActivity, PayFragmentActivityRenJiao.class);
		// Index 3 makes the new PayFragmentActivityRenJiao show UseConcusFragmentRenJiao.
		// reqParams is forwarded only when the current activity has one.
		intent.putExtra("index", 3);
		intent.putExtra("PayCouponEntity", (PayCouponEntityRenJiao) object);
		if (payFragmentActivity.getReqParams() != null) {
			intent.putExtra("reqParams", payFragmentActivity.getReqParams());
		}
		payFragmentActivity.startActivity(intent);
	}

	private void doDifferrentAction() {
		doDifferrentAction(false);
	}

	private void doDifferrentAction(boolean hasUse) {
		// Stored before the share starts, so the asynchronous success callback knows which banner
		// state began it.
		this.hasUse = hasUse;
		String UserID = UtilsRenJiao.sharePreGet(getActivity(), "UserID");
		String userImage = UtilsRenJiao.sharePreGet(getActivity(), "UserImage");
		// The user ID and image URL from preferences are URL encoded as query values.
		String url = "http://app.example/ShareApp/ShareApp.aspx?UserID=" + Uri.encode(UserID) + "&UserImage="+Uri.encode(userImage);
		showYEShare(url, "超好用的E-Book，送给超可爱的你！每天10分钟，学习好轻松！", "<同步学>一款与课本配套的APP", userImage);
	}

	public void showYEShare(String Url, String title, String content, String imgUrl) {
		vedioUrl = Url;
		titles = title;
		this.content = content;
		this.imgUrl = imgUrl;
		UtilsRenJiao.sharePreSave(getActivity(), "ShareNum", "2");

		// With no usable image URL, or one containing the fixed ID string checked here, the share
		// goes out without an image and no URL check is made.
		if (PayFragmentSharerRenJiao.isNull(imgUrl) || imgUrl.contains("00000000-0000-0000-0000-000000000000")) {
			new PayFragmentSharerRenJiao(payFragmentActivity, handler).share(Url, title, content, null);
		} else {
			// Otherwise the image URL is checked first. The share includes the image only when the
			// check reports it available.
			new CheckUrlUtilRenJiao(imgUrl, new CheckUrlUtilRenJiao.CheckUrlCallBack() {
				@Override
				public void disable() {
					new PayFragmentSharerRenJiao(payFragmentActivity, handler).share(vedioUrl, titles, content, null);
				}

				@Override
				public void available() {
					new PayFragmentSharerRenJiao(payFragmentActivity, handler).share(vedioUrl, titles, content, imgUrl);
				}
			}).checkURL();
		}
	}

	long time = 0;

	@Override
	public void onClick(View v) {
		// Debounces taps to one per 1000 ms, and only the yhImage view starts the share, with
		// hasUse false.
		if (System.currentTimeMillis() - time >= 1000) {
			time = System.currentTimeMillis();
			if (v.getId() == R.id.yhImage) {
				StatisticsRenJiao.onEvent(payFragment.getActivity(), "btn_huodong_lingyuangou");
				doDifferrentAction();
				MediaPlayerUtilRenJiao.play(payFragment.getActivity(), "soundEffect/pay/act_pay_action_click01.mp3");
			}
		}
	}

	/**
	 * Returns the host activity. payFragment.getActivity() is a separate call, used above for
	 * statistics and sound.
	 */
	private Activity getActivity() {
		return payFragmentActivity;
	}
}
