/*
 * Updates the relation name tied to a user. ChangeRelationName sends the user id and the new name
 * under User.ChangeRelationName, and returns the client's result as ModifyRelationshipResponse,
 * which carries only an Error.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class ChangeRelationshipRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String CHANGERELATIONNAME = "User.ChangeRelationName";
	}

	/*
	 * Change Relationship
	 */

	public static ModifyRelationshipResponse ChangeRelationName(String userid,
			String relationname) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userid);
		 
		parameters.addParam("relationName", relationname);
		parameters.setMethod(Method.CHANGERELATIONNAME);
		return client.api(parameters,
				ModifyRelationshipResponse.class);
	}

}
