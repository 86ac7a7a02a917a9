package com.welneria.action.request.msg;

import android.content.Context;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.bean.NewMsgCount;
import com.welneria.bean.NewMsgCountBean;
import com.welneria.bean.NewMsgCountResponse;
import com.welneria.service.INewFriendCountCallback;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;

import org.json.JSONObject;

public class NewMsgCountRequest {

	public class Method {
		public static final String NEWMSGCOUNT = "Post.NewMsgCount";
	}

	/**
	 * Asks for the counts of messages that came after lastUpdate and adds each type's count to
	 * the user's stored one, as a push of that type does (YbMsgHandler.addCount).
	 */
	public static void getNewMsgCountNew(final String userid, String type,
			String lastUpdate, final String now, final Context context) {
		ApiParameters params = new ApiParameters();
		params.addParam("userid", userid);
		params.addParam("type", type);
		params.addParam("lastUpdate", lastUpdate);
		params.addParam("now", now);
		params.setMethod(Method.NEWMSGCOUNT);
		RequestHandler.getInstance().asyncRequest(params,
				new IRequestCallback<NewMsgCountResponse>() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							NewMsgCountResponse response = HandleJsonString.handle(
									result.toString(), NewMsgCountResponse.class);
							if (RequestErrorHandler.handleApiError(response.getError(), context)) {
								NewMsgCount newMsgCount = response.getObj();
								if (newMsgCount == null) {
									return;
								}
								if (newMsgCount.getList() != null) {
									for (NewMsgCountBean bean : newMsgCount.getList()) {
										// 各类数量加到该类推送所用的键上，并通知各界面
										YbMsgHandler.addCount(context, Integer.parseInt(bean.getM_Type()), bean.getCounts());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Holds a single static listener. Registering replaces the previous one. The poll's counts
	 * reach ContactsFragment through YbMsgHandler.addCount, where it registers too.
	 */
	private static INewFriendCountCallback newFriendCallback = null;

	public static void registerNewFriendCallback(INewFriendCountCallback cb) {
		newFriendCallback = cb;
	}

	public static void unRegisterNewFriendCallback() {
		newFriendCallback = null;
	}
}
