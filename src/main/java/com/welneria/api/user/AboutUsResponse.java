/*
 * Result of Setting.About, where obj holds the About bean and stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.bean.About;
import com.pelvirel.api.requests.BaseResponse;

public class AboutUsResponse extends BaseResponse {
	private About obj;

	public About getObj() {
		return obj;
	}

	public void setObj(About obj) {
		this.obj = obj;
	}

}
