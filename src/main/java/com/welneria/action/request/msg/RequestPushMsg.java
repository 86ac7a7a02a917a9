/*
 * Binds or unbinds a user's push-channel registration through one fire-and-forget
 * User.BindUserPushInfo2 call, tagging every request with the fixed device type below.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.asyc.RequestHandler;
import com.pelvirel.api.ApiParameters;

public class RequestPushMsg {
	public final static String AndroidType = "3";

	public class Method {

		public static final String BINDUSERPUSHINFO = "User.BindUserPushInfo2";

	}

	/**
	 * Values meant for the opterateType argument of bindUserPushInfo.
	 */
	public final static class OpterateType {
		public static String typeBind = "bind";
		public static String typeUnbind = "unbind";

	}

	public static void bindUserPushInfo(String userid, String baiduuserid,
			String channelid, String opterateType) {
		ApiParameters params = new ApiParameters();
		params.addParam("userid", userid);
		params.addParam("baiduUserid", baiduuserid);
		params.addParam("channelID", channelid);
		params.addParam("operateType", opterateType);
		params.addParam("deviceType", AndroidType);
		params.setMethod(Method.BINDUSERPUSHINFO);
		// A null callback means the reply is never inspected, so callers get no result or error
		// back.
		RequestHandler.getInstance().asyncRequest(params, null);

	}

}
