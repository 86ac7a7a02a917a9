/*
 * BaseResponse that carries one extra Gxi bean in the gxi field, which stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.Gxi;
import com.pelvirel.api.requests.BaseResponse;

public class GixResponse extends BaseResponse {
	private Gxi gxi;

	public Gxi getGxi() {
		return gxi;
	}

	public void setGxi(Gxi gxi) {
		this.gxi = gxi;
	}
 
}
