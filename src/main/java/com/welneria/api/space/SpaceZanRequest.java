/*
 * Sends a Space.Zan call for one user and one article. Zan adds both ids as parameters and returns
 * the client's result as SpaceZanResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SpaceZanRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();
	
	public class Method
	{
		public static final String ZAN = "Space.Zan";
		
	}
	public static SpaceZanResponse Zan(String userID,String articleID){
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userID);
		parameters.addParam("articleID", articleID);
	    parameters.setMethod(Method.ZAN);
	    return client.api(parameters,
				SpaceZanResponse.class);
	}

}
