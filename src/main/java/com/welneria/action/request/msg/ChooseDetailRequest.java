/*
 * Fetches the answers given to a vote post. chooseTypeResult asks for every recipient's answer,
 * and stuChooseTypeResult also sends a user id under its own method name. Both pass their
 * parameters to request, which sends them asynchronously and turns the reply into a
 * ChooseTypeMsgList for the caller.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.ChooseTypeDetailResponse;
import com.welneria.bean.ChooseTypeMsgList;

import org.json.JSONObject;

public class ChooseDetailRequest {

	public class Method {
		public static final String CHOOSETYPERESULT = "Post.ChooseTypeResult";
		/**
		 * Used by stuChooseTypeResult, which sends userId in addition to postId.
		 */
		public static final String STU_CHOOSETYPERESULT = "Post.HomeChooseTypeResult";
	}

	/**
	 * The answers every recipient gave to a vote post.
	 */
	public static void chooseTypeResult(String postid, IResult<ChooseTypeMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.setMethod(Method.CHOOSETYPERESULT);
		request(params, resultCallback);
	}

	/**
	 * The answers that concern one family (students and parents see their own).
	 */
	public static void stuChooseTypeResult(String postid, String userid, IResult<ChooseTypeMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.addParam("userId", userid);
		params.setMethod(Method.STU_CHOOSETYPERESULT);
		request(params, resultCallback);
	}

	/**
	 * Shared by both public methods, so any change to how replies are handled affects both.
	 */
	private static void request(ApiParameters params, final IResult<ChooseTypeMsgList> resultCallback) {
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<ChooseTypeDetailResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				ChooseTypeDetailResponse response = HandleJsonString.handle(result.toString(), ChooseTypeDetailResponse.class);
				// A null callback means the parsed reply is discarded without any error being
				// reported.
				if (resultCallback != null) {
					// Reporting the error does not stop delivery: the list is handed over even
					// when the server answered with an error.
					RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
					ChooseTypeMsgList list = new ChooseTypeMsgList();
					list.setList(response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}
}
