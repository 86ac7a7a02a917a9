/*
 * Fetches one page of homework items for a user. The user id, page number and page size go in as
 * strings under the call name Homework.List.
 */
package com.welneria.api.school;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SchoolHomeworkListRequest {
	/**
	 * Fetched once at class load and shared by every call.
	 */
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public static SchoolHomeworkListResponse List(String userid, String pageno, String pagesize){
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userId", userid);
		parameters.addParam("pageNo", pageno);
		parameters.addParam("pageSize", pagesize);
		parameters.setMethod(Method.LIST);
		return client.api(parameters, SchoolHomeworkListResponse.class);
	}

	public class Method {
		public static final String LIST = "Homework.List";
	}
}
