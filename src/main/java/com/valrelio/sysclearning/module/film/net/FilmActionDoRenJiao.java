/*
 * Fetches the app's list of payment methods from the school API and passes the outcome to one
 * listener that the caller supplies. Callers build it with an Activity, chain setListener, then
 * call doGetPayList. The receiver reports back to this object, which forwards onSuccess or
 * onFailed to that listener. An empty result is turned into a success carrying "[]", so callers
 * always parse a list.
 */
package com.valrelio.sysclearning.module.film.net;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 
 * 网络处理
 * 
 */
public class FilmActionDoRenJiao implements NetSuccessFailedListener {
	Activity rootActivity;
	NetSuccessFailedListener listener;

	public FilmActionDoRenJiao(Activity rootActivity) {
		super();
		this.rootActivity = rootActivity;
	}

	/**
	 * Returns this so the call can be chained straight into doGetPayList.
	 */
	public FilmActionDoRenJiao setListener(NetSuccessFailedListener listener) {
		this.listener = listener;
		return this;
	}


	/**
	 * 获取支付列表
	 */
	public void doGetPayList() {
		TestNetEntity netEntity = new TestNetEntity("获取获取支付方式",
				"http://school-api.example/api/Pay/GetPayList", "get");
		JsonObject data = new JsonObject();
		data.addProperty("AppID", ConfigureRenJiao.AppID);
		netEntity.setData(data);
		// Tells the receiver that the result is an ArrayList of PayMethodEntity.
		Type type = new TypeToken<ArrayList<PayMethodEntity>>() {
		}.getType();
		netEntity.setType(type);
		
		TestNetRecevier recevier = new TestNetRecevier(rootActivity, netEntity) {
			@Override
			protected void getDataNothing(String msg) {
				// With no data, the callback still gets a success with an empty JSON array rather
				// than a failure.
				FilmActionDoRenJiao.this.onSuccess(this, getUrl(), "[]");
			}
		};
		recevier.setMonitor(false, "pay/GetPayList.json").setShowDialog(true)
				.setLoadingDialog(new DefaultDialogLoading()).setListener(this).run();
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		// If no listener is set, the result is dropped without any notice.
		if (listener != null) {
			listener.onSuccess(abstractNetRecevier, url, msg);
		}
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		if (listener != null) {
			listener.onFailed(abstractNetRecevier, url, msg);
		}
	}

}
