/*
 * List result whose List field holds GroupList beans on top of BaseListResponse's fields; the
 * field stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.GroupList;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

/**
 * Get group list
 */
public class OrganizationApiResponse extends BaseListResponse {

	private List<GroupList> List;

	public List<GroupList> getList() {
		return List;
	}


	public void setList(List<GroupList> list) {
		List = list;
	}
 
}
