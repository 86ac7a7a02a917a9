/*
 * Loads the option items for a post and passes them to the caller wrapped in a VoteOptsItemList.
 * The reply is parsed into a VoteOptsResponse and its error goes to RequestErrorHandler. The list
 * is then copied into the wrapper and handed to onResult.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.welneria.action.request.IResult;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.app.EJTApplication;
import com.welneria.bean.VoteOptsItemList;
import com.welneria.bean.VoteOptsResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;

import org.json.JSONObject;

public class VoteOptsRequest {
	
	public class Method {
		public static final String OPTIONTYPEITEM="Post.OptionTypeItem";
	}

	public static void getOptionTypeItem(String postid,final IResult<VoteOptsItemList> resultCallback) {
		ApiParameters params=new ApiParameters();
		// The key is spelled postID here, unlike the postId used by the other post requests in
		// this package.
		params.addParam("postID", postid);
		params.setMethod(Method.OPTIONTYPEITEM);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<VoteOptsResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				VoteOptsResponse response= HandleJsonString.handle(result.toString(), VoteOptsResponse.class);
				// A null callback leaves the parsed reply unused. Otherwise the result is
				// delivered even when an error was reported.
				if(resultCallback!=null){
					RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
					VoteOptsItemList optsItemList=new VoteOptsItemList();
					optsItemList.setList(response.getList());
					resultCallback.onResult(optsItemList);
				}
			}
		});
	}
}
