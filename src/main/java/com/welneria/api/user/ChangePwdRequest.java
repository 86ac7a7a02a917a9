/*
 * Changes a password. ChangePassword sends the user id with the old and new passwords under
 * User.ChangePassword, and returns the client's ChangePwdResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class ChangePwdRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String CHANGEPASSWORD = "User.ChangePassword";

	}

	/*
	 * Change Password
	 */
	public static ChangePwdResponse ChangePassword(String userid,
			String oldpassword, String newpassword) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userid);
		// Both passwords are added as given, and nothing here compares them, so an empty or
		// identical pair is passed on unchanged.
		parameters.addParam("oldPassword", oldpassword);
		parameters.addParam("newPassword", newpassword);
		parameters.setMethod(Method.CHANGEPASSWORD);
		return client.api(parameters,
				ChangePwdResponse.class);
	}

}
