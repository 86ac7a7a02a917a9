/*
 * Submits user feedback. Sumbit sends the user id and content under FeedBack.Sumbit and returns
 * the client's FeedBackResponse, which is an AbsResponse over Property.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class FeedBackRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String SUMBIT = "FeedBack.Sumbit";

	}

	/*
	 * feedback
	 */
	public static FeedBackResponse Sumbit(String userId, String content) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userId", userId);
		parameters.addParam("content", content);
		parameters.setMethod(Method.SUMBIT);
		return client.api(parameters,
				FeedBackResponse.class);
	}

}
