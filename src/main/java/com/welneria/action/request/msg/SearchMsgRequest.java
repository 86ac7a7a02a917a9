/*
 * Fetches one page of messages matching a code and hands it to the caller as a MsgList. The reply
 * is parsed into a MsgResponse and its error is passed to RequestErrorHandler. The page index and
 * list are then copied into a new MsgList for the IResult callback.
 */
package com.welneria.action.request.msg;

import com.pelvirel.api.asyc.HandleJsonString;
import com.pelvirel.api.asyc.IRequestCallback;
import com.welneria.action.request.IResult;
import com.pelvirel.api.asyc.RequestHandler;
import com.welneria.app.EJTApplication;
import com.welneria.bean.MsgList;
import com.welneria.bean.MsgResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.asyc.RequestErrorHandler;

import org.json.JSONObject;

public class SearchMsgRequest {
	
	public class Method {
		public static final String SERARCH="Post.Serarch";
	}
	
	public static void serarch(String userid,String code,String pageno,
			String pagesize,final IResult<MsgList> resultCallback) {
		ApiParameters params = new ApiParameters();
		params.addParam("userId", userid);
		params.addParam("code", code);
		params.addParam("pageNo", pageno);
		params.addParam("pageSize", pagesize);
		params.setMethod(Method.SERARCH);
		RequestHandler.getInstance().asyncRequest(params, new IRequestCallback<MsgResponse>() {

			@Override
			public void onComplete(JSONObject result) {
				MsgResponse response = HandleJsonString.handle(
						result.toString(), MsgResponse.class);
				
				// With a null callback the reply is parsed but nothing else happens. Otherwise
				// onResult is called even after an error has been reported, so callers receive
				// whatever page and list came back.
				if(resultCallback!=null){
					RequestErrorHandler.handle(response.getError(), EJTApplication.getInstance().getBaseContext());
					MsgList list = new MsgList();
					list.setPageNo(response.getProperty().getPageIndex());
					list.setList(response.getList());
					resultCallback.onResult(list);
				}
			}
		});
	}
}
