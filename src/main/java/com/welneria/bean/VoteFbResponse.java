/*
 * Reply type that declares no fields beyond those AbsResponse provides.
 */
package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

public class VoteFbResponse extends AbsResponse<com.welneria.app.bean.Property> {
}
