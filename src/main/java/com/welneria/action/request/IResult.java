package com.welneria.action.request;

/** Receives the parsed result of an asynchronous request. */
public interface IResult<T> {
	void onResult(T result);
}
