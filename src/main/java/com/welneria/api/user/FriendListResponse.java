package com.welneria.api.user;

import com.welneria.app.bean.User;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class FriendListResponse extends BaseListResponse {
	/**
	 * Friends found by a search, as User entries.
	 */
	private List<User> List;

	public List<User> getList() {
		return List;
	}

	public void setList(List<User> list) {
		List = list;
	}
}
