/*
 * Fetches the answers given to a selection post. The two public methods differ only in the server
 * method name and in whether a user id is sent. Both hand their parameters to request, which sends
 * them asynchronously, parses the reply into a BooleanDetailResponse and passes its list to the
 * caller inside a BooleanMsgList.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.BooleanDetailResponse;
import com.welneria.bean.BooleanMsgList;

import org.json.JSONObject;

public class BooleanDetailRequest {

	public class Method {
		public static final String BOOLTYPERESULT = "Post.BoolTypeResult";
		/**
		 * Used by stuBoolTypeResult, which sends userId in addition to postId.
		 */
		public static final String STU_BOOLTYPERESULT = "Post.HomeBoolTypeResult";
	}

	/**
	 * The answers every recipient gave to a selection post.
	 */
	public static void boolTypeResult(String postid, IResult<BooleanMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.setMethod(Method.BOOLTYPERESULT);
		request(params, resultCallback);
	}

	/**
	 * The answers that concern one family (students and parents see their own).
	 */
	public static void stuBoolTypeResult(String postid, String userid, IResult<BooleanMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.addParam("userId", userid);
		params.setMethod(Method.STU_BOOLTYPERESULT);
		request(params, resultCallback);
	}

	/**
	 * The callback is declared final because the anonymous callback below reads it when the reply
	 * arrives.
	 */
	private static void request(ApiParameters params, final IResult<BooleanMsgList> resultCallback) {
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<BooleanDetailResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				BooleanDetailResponse response = HandleJsonString.handle(result.toString(), BooleanDetailResponse.class);
				// With a null callback, the reply is parsed and then dropped, and no error is
				// reported.
				if (resultCallback != null) {
					// The error is only reported. The caller still gets a list after an error, as
					// whatever the response holds.
					RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
					BooleanMsgList list = new BooleanMsgList();
					list.setList(response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}
}
