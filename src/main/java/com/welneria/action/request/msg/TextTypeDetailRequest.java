/*
 * Fetches the result list for a text-type post, in two variants that differ only in server method
 * and parameters. textTypeResult sends just the post id to Post.TextTypeResult, while
 * stuTextTypeResult also sends the user id to Post.HomeTextTypeResult. Both parse the reply into a
 * TextTypeDetailResponse and report its error through RequestErrorHandler. Both then wrap the list
 * in a new TextTypeMsgList for the caller.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.welneria.action.request.IResult;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.app.EJTApplication;
import com.welneria.bean.TextTypeDetailResponse;
import com.welneria.bean.TextTypeMsgList;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;

import org.json.JSONObject;

public class TextTypeDetailRequest {
	
	public class Method {
		public static final String TEXTTYPERESULT="Post.TextTypeResult";
		public static final String STU_TEXTTYPERESULT="Post.HomeTextTypeResult";
	}
	
	/**
	 * Only the list is copied into the wrapper; no paging data is set.
	 */
	public static void textTypeResult(String postid,final IResult<TextTypeMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.setMethod(Method.TEXTTYPERESULT);
		RequestHandler.getInstance().asyncRequest(params,
				new IRequestCallback<TextTypeDetailResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						TextTypeDetailResponse response=HandleJsonString.handle(result.toString(), TextTypeDetailResponse.class);
						// The error is reported before onResult runs, and onResult is still called
						// when an error occurred. A null callback skips both.
						if(resultCallback!=null){
							RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
							TextTypeMsgList typeMsgList=new TextTypeMsgList();
							typeMsgList.setList(response.getList());
							resultCallback.onResult(typeMsgList);
						}						
					}
				});
	}
	
	
	/**
	 * Same flow as textTypeResult. The extra userId parameter and the Post.HomeTextTypeResult
	 * method are the only differences.
	 */
	public static void stuTextTypeResult(String postid,String userid,final IResult<TextTypeMsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postId", postid);
		params.addParam("userId", userid);
		params.setMethod(Method.STU_TEXTTYPERESULT);
		RequestHandler.getInstance().asyncRequest(params,
				new IRequestCallback<TextTypeDetailResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						TextTypeDetailResponse response=HandleJsonString.handle(result.toString(), TextTypeDetailResponse.class);
						if(resultCallback!=null){
							RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
							TextTypeMsgList typeMsgList=new TextTypeMsgList();
							typeMsgList.setList(response.getList());
							resultCallback.onResult(typeMsgList);
						}						
					}
				});
	}

}
