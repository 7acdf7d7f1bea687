package com.zenmenix.investor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson without HTML escaping, as the HTTP layer uses.
 */
public class JsonUtil {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * Throws the unchecked JsonSyntaxException on malformed text.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
