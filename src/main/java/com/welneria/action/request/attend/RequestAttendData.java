/*
 * Fetches the attendance records of one user through the shared RequestHandler. getUserPushInfo
 * sends the user id and start date under the method name held in Method. The anonymous callback
 * parses the reply, keeps the list only when handleApiError accepts the reply, and hands an
 * AttendDataList to the caller.
 */
package com.welneria.action.request.attend;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.AttendDataList;
import com.welneria.bean.AttendDataResponse;

import org.json.JSONObject;

public class RequestAttendData {

	/**
	 * Holds the server method names that this class calls.
	 */
	public class Method {
		public static final String GETUSERPUSHINFO = "PushMessage.GetUserPushInfo";
	}

	/**
	 * Asks for the attendance records of the user dated from sinceDate ("yyyy-MM-dd HH:mm:ss")
	 * on. The result always arrives; its list is null when the request failed.
	 */
	public static void getUserPushInfo(String userid, String sinceDate, final IResult<AttendDataList> result) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("sinceDate", sinceDate);
		params.setMethod(Method.GETUSERPUSHINFO);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<AttendDataResponse>() {
			@Override
			public void onComplete(JSONObject json) {
				AttendDataResponse response = HandleJsonString.handle(json.toString(), AttendDataResponse.class);
				// The wrapper is created before the error check, so the caller hears back on
				// failure too, with a wrapper whose list was never set.
				AttendDataList list = new AttendDataList();
				if (RequestErrorHandler.handleApiError(response.getError(), EJTApplication.getInstance())) {
					list.setList(response.getList());
				}
				// result is called without a null check, so a caller must pass one.
				result.onResult(list);
			}
		});
	}
}
