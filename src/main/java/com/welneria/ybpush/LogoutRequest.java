package com.welneria.ybpush;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;
import com.pelvirel.api.requests.BaseResponse;

public class LogoutRequest 
{
	public static XiaoMaClient client = XiaoMaClient.getInstance();

    public class Method {
        public static final String USER_LOGOUT = "User.LogOut";
    }
    
    /**
     * Sends User.LogOut with the ID under "userID". The other requests here use "userId". The
     * reply is read as a BaseResponse.
     */
    public static BaseResponse userLogout(String userid)
    {
    	ApiParameters param = new ApiParameters();
		param.addParam("userID", userid); 
	    param.setMethod(Method.USER_LOGOUT);
	    return client.api(param, BaseResponse.class);
    }
    
}
