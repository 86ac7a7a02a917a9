/*
 * Tells the server that a post has been read, either asynchronously with a toast about the outcome
 * or synchronously by returning the parsed BaseResponse. Both paths use the same Post.PostRead
 * method name. The async path goes through RequestHandler, while the sync path uses the shared
 * XiaoMaClient held in a static field.
 */
package com.welneria.action.request.msg;

import android.widget.Toast;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.app.EJTApplication;
import com.welneria.bean.SendReadPostResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.api.requests.BaseResponse;

import org.json.JSONObject;

public class SendReadPostRequest {
	/**
	 * 同步请求使用的客户端
	 */
	public static XiaoMaClient client = XiaoMaClient.getInstance();
	
	public class Method {
		public static final String SENDREADPOST="Post.PostRead";
	}
	
	public static void sendReadPostRequest(String userid, String postid) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("postId", postid);
		params.setMethod(Method.SENDREADPOST);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<SendReadPostResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						// Parsing and checks sit in a try block, so any exception during handling,
						// including from a null result, is printed instead of escaping the
						// callback.
						try {
							SendReadPostResponse response = HandleJsonString.handle(
							result.toString(), SendReadPostResponse.class);
					ApiError error = response.getError();
					if(RequestErrorHandler.handleApiError(response.getError(),EJTApplication.getInstance().getBaseContext())){
						// A toast appears only when an error object exists and its message is
						// null. The branch chosen by handleApiError decides which of the two texts
						// is shown.
						if (error != null && error.getErrMsg() == null) {
							Toast.makeText(EJTApplication.getInstance()
									.getBaseContext(), "反馈成功", Toast.LENGTH_SHORT).show();
						}
						}else {
							if (error != null && error.getErrMsg() == null) {
								Toast.makeText(EJTApplication.getInstance()
										.getBaseContext(), "反馈失败", Toast.LENGTH_SHORT).show();
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/*同步发送已读请求*/
	public static BaseResponse sendReadPost(String userid, String postid) {
		ApiParameters params = new ApiParameters();
		params.addParam("userid", userid);
		params.addParam("postid", postid);
		params.setMethod(Method.SENDREADPOST);
		return client.api(params, BaseResponse.class);
	}
}
