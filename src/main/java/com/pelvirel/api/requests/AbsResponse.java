/*
 * Generic response envelope that pairs an ApiError with a payload; the type parameter named
 * Property hides the Property class inside this class, so subclasses choose the payload type.
 */
package com.pelvirel.api.requests;

public abstract class AbsResponse<Property>{
    private ApiError Error;//错误信息
    private Property Property;//对象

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
