package com.welneria.app.bean;

import com.pelvirel.api.requests.ApiError;

/**
 * The reply's Error block, as ApiError reads it.
 */
public class Error extends ApiError {
}
