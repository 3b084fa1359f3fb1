/*
 * Builds a quoted key="value" order string, signs it with the order's key through SignUtils,
 * URL-encodes the signature and appends it followed by sign_type. The result goes to the Alipay
 * SDK's PayTask on a new background thread. The SDK's result is posted to the activity's UI thread
 * and passed to the PayResultInterface, which is read only at that moment, so it must be set
 * before the payment finishes or the result is dropped.
 */
package com.peldevia.paypkg.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.peldevia.paypkg.PayResultInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtil {
	private Activity activity;
	PayResultInterface payResultInterface;
	public AliPayUtil(Activity activity) {
		this.activity = activity;
	}
	public void setPayResultInterface(PayResultInterface payResultInterface){
		this.payResultInterface = payResultInterface;
	}
	public void pay(AliOrderInfo aliOrderInfo) {
		String orderInfo = getOrderInfo(aliOrderInfo);
		String sign = sign(orderInfo,aliOrderInfo.getAppPrivateSecert());
		try {
			// Encoding keeps characters in the signature from clashing with the & and = separators
			// in payInfo. If encoding throws, the raw signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// PayTask.pay blocks until the payment flow ends, which is why it runs on
				// payThread rather than the UI thread.
				final String result = alipay.pay(payInfo, true);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(payResultInterface != null){
							payResultInterface.onResult(result);
						}
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public String getOrderInfo(AliOrderInfo aliOrderInfo) {
		// Field values are inserted as-is between double quotes, in the fixed order partner,
		// seller_id, out_trade_no, subject, body, total_fee, notify_url, then constant parameters.
		String orderInfo = "partner=\"" + aliOrderInfo.getPartnerID() + "\"";

		orderInfo += "&seller_id=\"" + aliOrderInfo.getAccountID() + "\"";

		orderInfo += "&out_trade_no=\"" + aliOrderInfo.getOrderid() + "\"";

		orderInfo += "&subject=\"" + aliOrderInfo.getProductName() + "\"";

		// The body repeats the product name, because the bean has no separate description field.
		orderInfo += "&body=\"" + aliOrderInfo.getProductName() + "\"";

		orderInfo += "&total_fee=\"" + aliOrderInfo.getTotalMoney() + "\"";

		orderInfo += "&notify_url=\"" + aliOrderInfo.getNotifyUrl()+ "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";

		orderInfo += "&it_b_pay=\"30m\"";


		orderInfo += "&return_url=\"m.alipay.com\"";


		return orderInfo;
	}
	public String sign(String content,String appPrivateSecert) {
		return SignUtils.sign(content, appPrivateSecert);
	}
	/**
	 * Appended after the sign parameter, so it is always the last pair in payInfo.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
