package com.welneria.data;

import com.google.gson.Gson;

/**
 * One shared Gson for the cache files and for the JSON strings sent with posts.
 */
public class JSONUtil {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static String getJSonString(Object obj) {
		return gson.toJson(obj);
	}

}
