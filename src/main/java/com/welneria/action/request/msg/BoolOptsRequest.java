/*
 * Loads the answer options of a selection post. boolTypeItem sends the post id under
 * Method.BOOLTYPEITEM. The callback parses the reply into a BoolOptsResponse and passes its list
 * on inside a BoolOptsItemList.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.BoolOptsItemList;
import com.welneria.bean.BoolOptsResponse;

import org.json.JSONObject;

public class BoolOptsRequest {

	public class Method {
		public static final String BOOLTYPEITEM = "Post.BoolTypeItem";
	}

	/**
	 * Loads the two answers (join / not join) of a selection post.
	 */
	public static void boolTypeItem(String postid, final IResult<BoolOptsItemList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("postID", postid);
		params.setMethod(Method.BOOLTYPEITEM);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<BoolOptsResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				BoolOptsResponse response = HandleJsonString.handle(result.toString(), BoolOptsResponse.class);
				// Without a callback, the reply is parsed and then dropped, and no error is
				// reported either.
				if (resultCallback != null) {
					// The error is only reported here. The list is delivered either way, taken
					// from the response as it stands.
					RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
					BoolOptsItemList list = new BoolOptsItemList();
					list.setList(response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}
}
