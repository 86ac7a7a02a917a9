/*
 * List result whose List field holds MyFriends beans on top of BaseListResponse's fields; the
 * field stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.MyFriends;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class FriendResponse extends BaseListResponse {

	private List<MyFriends> List;


	public List<MyFriends> getList() {
		return List;
	}

	public void setList(List<MyFriends> list) {
		List = list;
	}

	 
}
