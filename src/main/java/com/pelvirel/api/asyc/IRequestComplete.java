/*
 * Receives a request's result already typed as an AbsResponse subclass.
 */
package com.pelvirel.api.asyc;

import com.pelvirel.api.requests.AbsResponse;

public interface IRequestComplete<E extends AbsResponse<?>> {

    public void onComplete(E result);
}
