/*
 * Asks the server which posts of a user were deleted since a date. getDeletePost sends the user id
 * and date under Method.DELETEPOST. The callback parses the reply and, when there is a callback
 * and no API error, delivers the ids as a MsgCacheList.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.MsgCacheList;
import com.welneria.bean.MsgCacheResponse;

import org.json.JSONObject;

import java.util.ArrayList;

public class MsgCacheListRequest {

	public class Method {
		public static final String DELETEPOST = "Post.DeletePost";
	}

	/**
	 * The ids of the posts of this user deleted on the server since date ("yyyy-MM-dd HH:mm:ss");
	 * an empty list when there are none.
	 */
	public static void getDeletePost(String userid, String date, final IResult<MsgCacheList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("date", date);
		params.setMethod(Method.DELETEPOST);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<MsgCacheResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				MsgCacheResponse response = HandleJsonString.handle(result.toString(), MsgCacheResponse.class);
				// With a null callback the && short-circuits, so handleApiError is not even
				// called. On an API error the caller never hears back, unlike RequestAttendData,
				// which always answers.
				if (resultCallback != null
						&& RequestErrorHandler.handleApiError(response.getError(), EJTApplication.getInstance().getBaseContext())) {
					MsgCacheList list = new MsgCacheList();
					// A missing list becomes a new empty ArrayList, so receivers can loop over it
					// without a null check.
					list.setList(response.getList() == null ? new ArrayList<Integer>() : response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}
}
