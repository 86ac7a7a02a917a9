/*
 * Registers a user with a phone number. CommonRegister sends the phone number, password and
 * nickname under User.CommonRegister, and returns the client's NormalRegisterResponse, whose Obj
 * field holds the User.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/**
 * Normal Register
 * 
 * 
 * 
 */
public class NormalRegisterRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String COMMONREGISTER = "User.CommonRegister";

	}

	/*
	 * Normal Register
	 */

	public static NormalRegisterResponse CommonRegister(String phonenumber,
			String password, String nikename) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("phoneNumber", phonenumber);
		parameters.addParam("password", password);
		parameters.addParam("nikeName", nikename);
		parameters.setMethod(Method.COMMONREGISTER);
		return client.api(parameters,
				NormalRegisterResponse.class);
	}

}
