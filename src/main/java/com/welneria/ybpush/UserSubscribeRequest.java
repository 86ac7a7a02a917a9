package com.welneria.ybpush;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class UserSubscribeRequest 
{
	public static XiaoMaClient client = XiaoMaClient.getInstance();
	
	public class Method
	{
		public static final String SUBSCRIBERELATION = "User.GetUserSubscribe";
	}
	
	/**
	 * Calls User.GetUserSubscribe with "userId" and returns the reply. GetUserSubTask calls this
	 * from doInBackground.
	 */
	public static UserSubscribeResponse getUserSubscribe(String userid)
	{
		ApiParameters param = new ApiParameters();
		param.addParam("userId", userid);
		param.setMethod(Method.SUBSCRIBERELATION);
		return client.api(param, UserSubscribeResponse.class);
	}
}
