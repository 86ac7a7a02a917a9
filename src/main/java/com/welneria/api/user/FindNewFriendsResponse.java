/*
 * List result whose List field holds AddFriends beans in addition to whatever BaseListResponse
 * defines; the field stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.AddFriends;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class FindNewFriendsResponse extends BaseListResponse {
	private List<AddFriends> List;

	public List<AddFriends> getList() {
		return List;
	}

	public void setList(List<AddFriends> list) {
		List = list;
	}

	

}
