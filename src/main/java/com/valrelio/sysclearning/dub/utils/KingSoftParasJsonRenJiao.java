package com.valrelio.sysclearning.dub.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses the "Data" JSON of a server reply into beans with Gson; keys map to fields of the same
 * name.
 */
public class KingSoftParasJsonRenJiao {

	private static final Gson gson = new Gson();

	/**
	 * Returns null when the text is null or not a JSON array of such objects.
	 */
	public static <T> ArrayList<T> getListByJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the text is null or not a JSON object of that class.
	 */
	public static <T> T getObjectByJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
