/*
 * Response typed on com.welneria.app.bean.Property that adds no fields; everything it carries
 * comes from AbsResponse.
 */
package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

public class PostResponse extends AbsResponse<com.welneria.app.bean.Property> {

}
