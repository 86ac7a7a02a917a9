/*
 * Response envelope holding an ApiError and a plain Property payload; BaseListResponse is the
 * counterpart whose payload is a ListProperty.
 */
package com.pelvirel.api.requests;

public class BaseResponse {
    private ApiError Error;//错误信息
    private Property Property;//响应结果

    public ApiError getError() {
        return Error;
    }

    public void setError(ApiError error) {
        this.Error = error;
    }

	public Property getProperty() {
		return Property;
	}

	public void setProperty(Property property) {
		this.Property = property;
	}
}
