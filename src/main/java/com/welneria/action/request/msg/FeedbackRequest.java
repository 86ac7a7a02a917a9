/*
 * Submits a text answer to a feedback post. textTypeFeedBack sends the user id, post id and
 * content under Method.TEXTTYPEFEEDBACK. When the reply passes handleApiError, a toast confirms it
 * and the static callback, if one is set, is told that a new answer exists. registerCallback and
 * unRegisterCallback set and clear that one shared listener.
 */
package com.welneria.action.request.msg;

import android.widget.Toast;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.activities.INoticeCallback;
import com.welneria.app.EJTApplication;
import com.welneria.bean.FeedbackResponse;

import org.json.JSONObject;

public class FeedbackRequest {

	public class Method {
		public static final String TEXTTYPEFEEDBACK = "Post.TextTypeFeedBack";
	}

	/**
	 * Sends the text answer of a feedback post; on success the registered
	 * listener reloads the answers.
	 */
	public static void textTypeFeedBack(String userid, String postid, String content) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("postId", postid);
		params.addParam("content", content);
		params.setMethod(Method.TEXTTYPEFEEDBACK);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<FeedbackResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				FeedbackResponse response = HandleJsonString.handle(result.toString(), FeedbackResponse.class);
				// On an error nothing further happens here: there is no toast and no callback.
				if (RequestErrorHandler.handleApiError(response.getError(),
						EJTApplication.getInstance().getBaseContext())) {
					Toast.makeText(EJTApplication.getInstance().getBaseContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					// The field is read when the reply arrives, so the listener notified is the
					// one registered at that moment, not at the time of sending.
					if (callback != null) {
						callback.newFeadback();
					}
				}
			}
		});
	}

	/**
	 * Holds a single static listener; registering replaces the previous one.
	 */
	public static INoticeCallback callback = null;

	public static void registerCallback(INoticeCallback cb) {
		callback = cb;
	}

	/**
	 * After this, a reply that arrives still shows the toast but notifies no listener.
	 */
	public static void unRegisterCallback() {
		callback = null;
	}
}
