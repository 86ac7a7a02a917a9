/*
 * Receives the JSON object of a finished asynchronous request, whatever its response type
 * parameter.
 */
package com.pelvirel.api.asyc;

import com.pelvirel.api.requests.AbsResponse;

import org.json.JSONObject;

/**
 * Request 的异步回调接口
 *
 */
public interface IRequestCallback<E extends AbsResponse<?>> {

    public void onComplete(JSONObject result);



}
