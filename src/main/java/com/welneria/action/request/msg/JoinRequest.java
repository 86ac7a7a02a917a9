/*
 * Submits the chosen option of a selection post. boolTypeFeedBack sends the user id, post id and
 * option under Method.BOOLTYPEFEEDBACK. On an accepted reply it shows a toast and notifies the
 * static callback. That field is separate from FeedbackRequest's, so a listener must be registered
 * with each class to hear about both kinds of answer.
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
import com.welneria.bean.JoinResponse;

import org.json.JSONObject;

public class JoinRequest {

	public class Method {
		public static final String BOOLTYPEFEEDBACK = "Post.BoolTypeFeedBack";
	}

	/**
	 * Sends the chosen answer (an option id) of a selection post; on success the registered
	 * listener reloads the answers.
	 */
	public static void boolTypeFeedBack(String userid, String postid, String result) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("postId", postid);
		// The option id travels as a string under the key "result".
		params.addParam("result", result);
		params.setMethod(Method.BOOLTYPEFEEDBACK);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<JoinResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				JoinResponse response = HandleJsonString.handle(result.toString(), JoinResponse.class);
				// Only an accepted reply leads to the toast and the callback; on an error the
				// sender hears nothing from here.
				if (RequestErrorHandler.handleApiError(response.getError(),
						EJTApplication.getInstance().getBaseContext())) {
					Toast.makeText(EJTApplication.getInstance().getBaseContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					// The listener is looked up when the reply arrives, so one registered after
					// sending is still notified.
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
	 * Clearing the listener leaves any reply still in flight to show only its toast.
	 */
	public static void unRegisterCallback() {
		callback = null;
	}
}
