/*
 * Deletes a group by id. DelGroup sends the id as groupId under OrganizationApi.DelGroup and
 * returns the client's result as DeleteGroupApiResponse, which carries only an Error.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/**
 * Delete Group
 * 
 * 
 * 
 */
public class DeleteGroupRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String DELGROUP = "OrganizationApi.DelGroup";

	}

	public static DeleteGroupApiResponse DelGroup(String groupid) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("groupId", groupid);
		parameters.setMethod(Method.DELGROUP);
		return client.api(parameters,
				DeleteGroupApiResponse.class);
	}

}
