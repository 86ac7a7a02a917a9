/*
 * Serializes objects to JSON text, and parses JSON text into a requested class, through one Gson
 * instance that both methods share.
 */
package com.pelvirel.utils.json;

import com.google.gson.Gson;

/**
 * JSON工具类（Gson）
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * An empty string gives null.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
