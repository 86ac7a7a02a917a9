/*
 * Changes a user's nickname. ChangeNickName sends the user id and the new name under
 * User.ChangeNickName, and returns the client's result typed as UnReadResponse, the same type that
 * IsBoundRequest and PhoneChangeRequest return.
 */
package com.welneria.api.user;

import com.welneria.bean.UnReadResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class ChangeNickNameRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String CHANGENICKNAME = "User.ChangeNickName";

	}

	/*
	 * Modify Nikename
	 */
	public static UnReadResponse ChangeNickName(String userID, String nickName) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userID);
        parameters.addParam("nickName", nickName);
		parameters.setMethod(Method.CHANGENICKNAME);
		return client.api(parameters,
				UnReadResponse.class);
	}

}
