/*
 * Sends one JSON record to a given URL as soon as an instance is built, and only logs the outcome.
 * The constructor stores the url and data and starts an asynchronous xUtils POST. Its callbacks
 * report through the log and pass nothing back to the caller.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StatisticsTimeAgentRenJiao
{
	private String url;
	private JsonObject data;
	private final String TAG = "StatisticsTimeAgent";
	
	public StatisticsTimeAgentRenJiao(Context context, String url, JsonObject data)
	{
		this.url = url;
		this.data = data;
		
		Log.e(TAG, "data: " + data);
		Log.e(TAG, "url: " + url);
		
		startRequest();
	}
	
	public static void setStatisticsTime(Context context, int state)
	{
	}
	
	private void startRequest()
	{
		RequestParams params = new RequestParams(url);
		// The whole JSON object is sent as text in a single form field named Data.
		params.addBodyParameter("Data", data.toString());
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			
			@Override
			public void onCancelled(CancelledException arg0)
			{
				Log.e(TAG, arg0 + "");
				Log.d(TAG, "连接失败！");
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1)
			{
				Log.e(TAG, arg0 + "-----" + arg1);
				Log.d(TAG, "连接失败！");
			}
			
			@Override
			public void onFinished()
			{
				
			}
			
			@Override
			public void onSuccess(String result)
			{
				if (result != null)
				{
					try
					{
						Log.d(TAG, "result: " + result);
						JSONObject jsonObject = new JSONObject(result);
						
						Message msg = new Message();
						// The reply must carry a boolean Success field. A missing field or
						// unparsable text lands in the catch below and is only printed.
						if (jsonObject.getBoolean("Success"))
						{
							Log.d(TAG, jsonObject.getString("data"));
						}
						else
						{
							Log.d(TAG, jsonObject.getString("Message"));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	
}
