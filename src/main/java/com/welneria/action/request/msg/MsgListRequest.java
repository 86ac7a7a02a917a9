package com.welneria.action.request.msg;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.action.request.IResult;
import com.welneria.app.EJTApplication;
import com.welneria.bean.Msg;
import com.welneria.bean.MsgList;
import com.welneria.bean.MsgResponse;
import com.welneria.data.msgcache.MsgCacheOptImp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MsgListRequest {

	public class Method {
		public static final String POSTLIST = "Post.PostList";
	}

	/**
	 * One page of the notices of a type ("1" notices, "2" inner notices) sent to the user, newest
	 * first. Each page that arrives is kept in msglist.db; with isLoadCache the first page is
	 * shown from there before the server answers.
	 */
	public static void getMsgList(boolean isLoadCache, String type, final String userid, String pageNo,
			String pageSize, final IResult<MsgList> resultCallback) {
		if (isLoadCache && "1".equals(pageNo)) {
			requestLocalCache(userid, true, type, pageSize, resultCallback);
		}
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("type", type);
		params.addParam("pageNo", pageNo);
		params.addParam("pageSize", pageSize);
		params.setMethod(Method.POSTLIST);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<MsgResponse>() {
			@Override
			public void onComplete(JSONObject result) {
				MsgResponse response = HandleJsonString.handle(result.toString(), MsgResponse.class);
				if (!RequestErrorHandler.handleApiError(response.getError(), EJTApplication.getInstance().getBaseContext())
						|| response.getList() == null) {
					return;
				}
				MsgCacheOptImp cache = new MsgCacheOptImp(EJTApplication.getInstance());
				for (Msg msg : response.getList()) {
					cache.add(Integer.parseInt(userid), msg);
				}
				if (resultCallback != null) {
					MsgList list = new MsgList();
					list.setPageNo(response.getProperty().getPageIndex());
					list.setList(response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}

	/**
	 * Shows the kept notices of a type as page 1, newest first: the first pageSize of them when
	 * firstPageOnly, else all.
	 */
	public static void requestLocalCache(String userid, boolean firstPageOnly, String type, String pageSize,
			IResult<MsgList> resultCallback) {
		List<Msg> kept = new MsgCacheOptImp(EJTApplication.getInstance()).find(userid);
		List<Msg> page = new ArrayList<Msg>();
		int max = Integer.parseInt(pageSize);
		for (Msg msg : kept) {
			if (msg != null && String.valueOf(msg.getP_Type()).equals(type) && (!firstPageOnly || page.size() < max)) {
				page.add(msg);
			}
		}
		if (resultCallback != null) {
			MsgList list = new MsgList();
			list.setPageNo(1);
			list.setList(page);
			resultCallback.onResult(list);
		}
	}
}
