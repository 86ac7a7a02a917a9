/*
 * Lists the user's own space posts. List sends the user id, page number and page size under
 * Space.List, and returns the client's SpaceSelfListResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SpaceSelfRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String LIST = "Space.List";

	}

	/*
	 * 自己空间的列表
	 */
	public static SpaceSelfListResponse List(String userId, String pageNo,
			String pageSize) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userId", userId);
		parameters.addParam("pageNo", pageNo);
	    parameters.addParam("pageSize", pageSize);
	  
		parameters.setMethod(Method.LIST);
		return client.api(parameters,
				SpaceSelfListResponse.class);
	}

}
