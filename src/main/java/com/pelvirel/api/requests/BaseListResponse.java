/*
 * Response envelope holding an ApiError and a ListProperty payload, which adds paging data and
 * always reports itself as a list.
 */
package com.pelvirel.api.requests;

public class BaseListResponse {
    private ApiError Error;//错误信息
    private ListProperty Property;//对象

    public ApiError getError() {
        return Error;
    }

    public void setError(ApiError error) {
        this.Error = error;
    }

    public ListProperty getProperty() {
		return Property;
	}

	public void setProperty(ListProperty Property) {
		this.Property = Property;
	}
}
