package com.valrelio.sysclearning.dub.utils;

import com.google.gson.Gson;

/**
 * Turns request objects (a parameter map or a bean) into the JSON text that the dubbing server
 * expects under the "Data" form field.
 */
public class JSONUtilRenJiao {

	private static final Gson gson = new Gson();

	/**
	 * Bean fields keep their own names as JSON keys, so PascalCase fields give PascalCase keys;
	 * null fields are left out.
	 */
	public static String convertObjectToJSONData(Object object) {
		return gson.toJson(object);
	}
}
