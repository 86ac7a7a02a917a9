/*
 * Result of User.CommonRegister, where Obj carries the returned User bean and stays null until it
 * is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.User;
import com.pelvirel.api.requests.BaseResponse;

/**
 * NormalRegisterResponse
 * 
 * 
 * 
 */
public class NormalRegisterResponse extends BaseResponse{
	private User Obj;

	public User getObj() {
		return Obj;
	}

	public void setObj(User obj) {
		Obj = obj;
	}

	

}
