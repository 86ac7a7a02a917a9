/*
 * Changes a user's phone number. EditPohoneNumber sends the user id, password and new number under
 * User.EditPohoneNumber, and returns the client's result typed as UnReadResponse, the same type as
 * the nickname and binding checks.
 */
package com.welneria.api.user;

import com.welneria.bean.UnReadResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class PhoneChangeRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();
	public class Method
	{
		public static final String EDITPOHONENUMBER = "User.EditPohoneNumber";
	}
	
	public static UnReadResponse EditPohoneNumber(String userId,String password,String phoneNumber){
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userId", userId);
		parameters.addParam("password", password);
		parameters.addParam("phoneNumber", phoneNumber);
		parameters.setMethod(Method.EDITPOHONENUMBER);
		return client.api(parameters, UnReadResponse.class); 
		
		
	}
 
}
