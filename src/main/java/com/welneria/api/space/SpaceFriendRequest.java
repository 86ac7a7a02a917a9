/*
 * Lists a friend's space posts one page at a time. FriendPostList passes the friend's user id,
 * page number and page size under Space.FriendPostList, and returns the client's
 * SpaceFriendPostListResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/**
 * 查看好友空间
 * 
 * 
 */
public class SpaceFriendRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String FRIENDPOSTLIST = "Space.FriendPostList";

	}

	/*
	 * friendPostList 查看好友空间
	 */
	public static SpaceFriendPostListResponse FriendPostList(String userId,
			String pageNo, String pageSize) {
		ApiParameters parameters = new ApiParameters();
		// Picks whose posts are listed; SpaceSelfRequest sends the same userId key for the
		// caller's own list.
		parameters.addParam("userId", userId);
		parameters.addParam("pageNo", pageNo);
	    parameters.addParam("pageSize", pageSize);
	  
		parameters.setMethod(Method.FRIENDPOSTLIST);
		return client.api(parameters,
				SpaceFriendPostListResponse.class);
	}

}
