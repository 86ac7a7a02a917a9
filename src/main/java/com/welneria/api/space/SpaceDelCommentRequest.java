/*
 * Deletes an item by a single id. Del sends that id under the key atrileId with the Space.Del
 * method, and returns the client's result as SpaceDelCommentResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SpaceDelCommentRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method
	{
		public static final String DEL = "Space.Del";
	}
	
	public static SpaceDelCommentResponse Del(String atrileId){
		ApiParameters parameters = new ApiParameters();
	    parameters.addParam("atrileId", atrileId);	   
	    parameters.setMethod(Method.DEL);
	    return client.api(parameters,
				SpaceDelCommentResponse.class);
	}
}
