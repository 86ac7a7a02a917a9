/*
 * Sends a new post to the server as a Post.Publish call, then lowers a per-user counter kept in
 * preferences once the reply arrives. The six arguments become named request parameters. The
 * callback parses the JSON reply into a PostResponse and lets RequestErrorHandler judge its error.
 * Only when that check returns true does it read, decrement and write back the stored count.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.app.EJTApplication;
import com.welneria.bean.PostResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import org.json.JSONObject;

public class PostMsgRequest {
	
	public class Method {
		
		public static  final String PUBLISH="Post.Publish";
		
	}

	/**
	 * userid is final because the anonymous callback reads it later to build the counter key.
	 */
	public static void publish(final String userid,String posttype,String feedbacktype, String title, String content,
			String strjson) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("postType", posttype);
		params.addParam("feedBackType", feedbacktype);
		params.addParam("title", title);
		params.addParam("content", content);
		params.addParam("strJson", strjson);
		params.setMethod(Method.PUBLISH);
		
		RequestHandler.getInstance().asyncRequest(params,
				new IRequestCallback<PostResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						if (result != null) {
							PostResponse response = HandleJsonString
									.handle(result.toString(), PostResponse.class);
						// Nothing is changed when the result is null or handleApiError returns
						// false.
						if(RequestErrorHandler.handleApiError(response.getError(),EJTApplication.getInstance().getBaseContext())){
							//发送成功，执行免费次数减1的操作
							String usercountkey = "userid=" + userid + "_Type=" + 1;
							SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EJTApplication.getInstance());
							// The config is loaded first and is only touched if loading reported
							// success. An absent key reads as 0, so the first decrement stores -1.
							mSmkConfig.loadConfig();
							if (mSmkConfig.isLoadConfig()) {
								int formerCount = mSmkConfig.getInt(usercountkey, 0);
								mSmkConfig.setInt(usercountkey, formerCount - 1);
							}
						}
						}
					}
				});
	}

}
