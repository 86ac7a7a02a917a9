package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

/**
 * Adds nothing. All content comes from AbsResponse typed on com.welneria.app.bean.Property.
 */
public class JoinResponse extends AbsResponse<com.welneria.app.bean.Property> {

}
