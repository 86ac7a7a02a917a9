/*
 * Extends BaseResponse for the user-subscription call and carries the SubscribeBean in Obj.
 */
package com.welneria.ybpush;

import com.pelvirel.api.requests.BaseResponse;

public class UserSubscribeResponse  extends BaseResponse 
{
	private SubscribeBean Obj;

	public SubscribeBean getObj() {
		return Obj;
	}

	public void setObj(SubscribeBean obj) {
		this.Obj = obj;
	}
}
