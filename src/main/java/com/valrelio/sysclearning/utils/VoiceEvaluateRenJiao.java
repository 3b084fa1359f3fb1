/*
 * Turns the text returned by voice evaluation into an EvaluateResultRenJiao. org.json reads the
 * version field; the lines field is taken as JSON text and Gson maps it to a List of
 * LineResultRenJiao. JSON errors are printed, not thrown, so callers get a partly filled result.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测结果处理
 */
public class VoiceEvaluateRenJiao {
	private Context context;

	public VoiceEvaluateRenJiao(Context context) {
		this.context = context;
	}

	/**
	 * 解析评测返回的json（解析出错时lines为null）：version和逐行结果lines
	 */
	public static EvaluateResultRenJiao parseJsonResult(String result) {
		EvaluateResultRenJiao evaluateResult = new EvaluateResultRenJiao();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing version or lines key throws JSONException here. The result is still
			// returned with whatever was set before the failure, so lines stays null. Gson's own
			// parse errors are not caught by this block.
			evaluateResult.setVersion(jsonObject.getString("version"));
			// getString returns the array's JSON text even when lines is an array. The anonymous
			// TypeToken keeps the element type so that Gson builds LineResultRenJiao objects.
			List<LineResultRenJiao> lines = new Gson().fromJson(jsonObject.getString("lines"),
					new TypeToken<List<LineResultRenJiao>>() {
					}.getType());
			evaluateResult.setLines(lines);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluateResult;
	}
}
