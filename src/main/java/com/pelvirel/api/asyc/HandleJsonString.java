/*
 * Turns a JSON string into the requested AbsResponse subclass, reusing one static Gson instance
 * for every call.
 */
package com.pelvirel.api.asyc;

import com.google.gson.Gson;
import com.pelvirel.api.requests.AbsResponse;

public class HandleJsonString {


    private final static Gson gson = new Gson();

    public static <T extends AbsResponse<?>> T handle(String jsonStr, Class<T> clazz) {
        return gson.fromJson(jsonStr, clazz);
    }

}
