/*
 * Receives the outcome of an API call: a JSON root, an ApiError, or a thrown exception.
 */
package com.pelvirel.api;

import com.pelvirel.api.requests.ApiError;

import org.json.JSONObject;

/**
 * Api接口回调
 *
 */
public interface ApiListener {

    public void onComplete(JSONObject rootJSON);

    public void onError(ApiError error);

    public void onException(Exception e);

}
