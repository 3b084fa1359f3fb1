package com.valrelio.sysclearning.dub.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form POSTs to the dubbing server through one shared Volley queue and hands each reply to
 * the listener on the main thread, together with the tag the request was started with.
 */
public class KingSoftHttpManagerRenJiao {

	/** Time allowed for one request; a POST is not retried, so nothing is sent twice. */
	private static final int TIMEOUT_MS = 10000;

	private static RequestQueue requestQueue;

	private OnQueueComplete onQueueComplete;

	/**
	 * Callbacks of one manager. onQueueStart comes before the request is sent; then exactly one of
	 * onCompleteSu and onCompleteFail follows.
	 */
	public interface OnQueueComplete {

		void onQueueStart(int tag);

		/**
		 * result is null when the reply is not the server's JSON envelope.
		 */
		void onCompleteSu(KingSoftResultBeanRenJiao result, int tag);

		/**
		 * volleryError.networkResponse is null when no HTTP reply arrived at all.
		 */
		void onCompleteFail(VolleyError volleryError, int tag);
	}

	public KingSoftHttpManagerRenJiao(Context context) {
		synchronized (KingSoftHttpManagerRenJiao.class) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	public void setOnQueueCompleteListener(OnQueueComplete onQueueComplete) {
		this.onQueueComplete = onQueueComplete;
	}

	/**
	 * Posts params as form fields (UTF-8) to url.
	 */
	public void startQueuePost(String url, final Map<String, String> params, final int tag) {
		if (onQueueComplete != null) {
			onQueueComplete.onQueueStart(tag);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (onQueueComplete != null) {
							onQueueComplete.onCompleteSu(parseResult(response), tag);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (onQueueComplete != null) {
							onQueueComplete.onCompleteFail(error, tag);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			/**
			 * A reply without a charset in its Content-Type is read as UTF-8, not ISO-8859-1.
			 */
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// POST replies must not come from the cache: its key is the URL alone, not the body.
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	/**
	 * Reads the envelope {"Success":..,"Message":..,"Data":..}; the data is taken from "Data" or,
	 * when absent, "data", and kept as JSON text. Returns null when the reply is not JSON.
	 */
	private static KingSoftResultBeanRenJiao parseResult(String response) {
		try {
			JSONObject object = new JSONObject(response);
			KingSoftResultBeanRenJiao result = new KingSoftResultBeanRenJiao();
			result.Success = object.optBoolean("Success", false);
			result.Message = object.isNull("Message") ? null : object.optString("Message");
			Object data = object.has("Data") ? object.opt("Data") : object.opt("data");
			result.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
