/*
 * Loads one article by id. Get sends the article id under Space.Get and returns the client's
 * SpaceGetResponse, whose Obj field holds the article.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/*
 * 只获取内容
 */
public class SpaceGetRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {

		public static final String GET = "Space.Get";
	}

	public static SpaceGetResponse Get(String articleID) {
		
		ApiParameters parameters = new ApiParameters();
		// 添加参数
	    parameters.addParam("articleID", articleID);
	   	
	    parameters.setMethod(SpaceGetRequest.Method.GET);
	    return client
				.api(parameters, SpaceGetResponse.class);
	   

	}
}
