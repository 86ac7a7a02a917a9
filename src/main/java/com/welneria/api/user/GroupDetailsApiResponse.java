/*
 * List result whose List field holds GroupDetails beans on top of BaseListResponse's own fields;
 * the field stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.GroupDetails;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class GroupDetailsApiResponse extends BaseListResponse {

	private List<GroupDetails> List;

	public List<GroupDetails> getList() {
		return List;
	}

	public void setList(List<GroupDetails> list) {
		List = list;
	}


}
