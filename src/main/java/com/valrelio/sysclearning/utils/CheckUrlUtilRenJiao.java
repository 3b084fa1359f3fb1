/*
 * Checks whether a URL answers. checkURL starts a new thread for each call, sends a HEAD request
 * there, then posts the outcome through a handler on the main looper, so callBack always runs on
 * the UI thread. The url and callBack are fixed at construction and shared by every check.
 */
package com.valrelio.sysclearning.utils;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查网络地址是否可访问，结果在主线程回调
 */
public class CheckUrlUtilRenJiao {
	/**
	 * Applied separately to connecting and to reading, in milliseconds, so one check can take
	 * about ten seconds before it fails.
	 */
	private static final int TIMEOUT = 5000;

	private String url;
	private CheckUrlCallBack callBack;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public CheckUrlUtilRenJiao(String url, CheckUrlCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	/**
	 * 在后台线程请求地址，返回200时回调available，否则回调disable
	 */
	public void checkURL() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean available = isAvailable();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (available) {
							callBack.available();
						} else {
							callBack.disable();
						}
					}
				});
			}
		}).start();
	}

	private boolean isAvailable() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("HEAD");
			// Only an exact 200 counts as available; 204 or 404 report disable. Any exception,
			// including a malformed URL or a timeout, lands in the catch and also reports disable.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public interface CheckUrlCallBack {
		void available();

		void disable();
	}
}
