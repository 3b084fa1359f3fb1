package com.peldevia.paypkg.ali;

import android.text.TextUtils;

/**
 * Result of PayTask.pay, which comes as resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * Reads the text inside the braces after key={, up to the "};" that closes it or the last "}".
	 * Returns null when the key is absent.
	 */
	private String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = -1;
		// The key must begin the string or follow a ';', so "result" is not found inside
		// "resultStatus".
		int from = 0;
		while (from <= rawResult.length()) {
			int index = rawResult.indexOf(prefix, from);
			if (index < 0) {
				break;
			}
			if (index == 0 || rawResult.charAt(index - 1) == ';') {
				start = index + prefix.length();
				break;
			}
			from = index + 1;
		}
		if (start < 0) {
			return null;
		}
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return null;
		}
		return rawResult.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
