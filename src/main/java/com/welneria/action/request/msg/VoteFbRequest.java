/*
 * Submits a user's chosen result for a post and notifies one registered listener.
 * chooseTypeFeedBack sends Post.ChooseTypeFeedBack and shows a toast based on the reply. On the
 * path where handleApiError returns true, it also calls newFeadback on the static callback.
 * registerCallback and unRegisterCallback set and clear that single shared listener.
 */
package com.welneria.action.request.msg;

import android.widget.Toast;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.activities.INoticeCallback;
import com.welneria.app.EJTApplication;
import com.welneria.bean.VoteFbResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;

import org.json.JSONObject;

public class VoteFbRequest {

	public class Method {
		public static final String CHOOSETYPEFEEDBACK = "Post.ChooseTypeFeedBack";
	}

	public static void chooseTypeFeedBack(String userid, String postid,
			String result) {

		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("postId", postid);
		params.addParam("result", result);
		params.setMethod(Method.CHOOSETYPEFEEDBACK);
		RequestHandler.getInstance().asyncRequest(params,
				new IRequestCallback<VoteFbResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						// Exceptions from parsing or handling, including a null reply, are printed
						// rather than thrown.
						try {
							VoteFbResponse response = HandleJsonString.handle(
									result.toString(), VoteFbResponse.class);
							ApiError error = response.getError();
							if (RequestErrorHandler.handleApiError(response.getError(),
									EJTApplication.getInstance().getBaseContext())) {
								// The toast and the listener call both require an error object
								// whose message is null; with no error object neither happens.
								if (error != null && error.getErrMsg() == null) {
									Toast.makeText(EJTApplication.getInstance()
											.getBaseContext(), "投票成功", Toast.LENGTH_SHORT).show();
									if (callback != null) {
										callback.newFeadback();
									}
								}
							} else {
								if (error != null && error.getErrMsg() == null) {
									Toast.makeText(EJTApplication.getInstance()
											.getBaseContext(), "投票失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Only one listener is held at a time, and a second registerCallback replaces the first. The
	 * field is read when the reply arrives, so unregistering before then means no notification.
	 */
	public static INoticeCallback callback = null;

	public static void registerCallback(INoticeCallback cb) {
		callback = cb;
	}

	public static void unRegisterCallback() {
		callback = null;
	}
}
