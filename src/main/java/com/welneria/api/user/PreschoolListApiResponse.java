/*
 * List result whose List field holds PreschoolList beans on top of BaseListResponse's fields; the
 * field stays null until it is set.
 */
package com.welneria.api.user;

import com.welneria.app.bean.PreschoolList;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class PreschoolListApiResponse extends BaseListResponse {

	private List<PreschoolList> List;

	public List<PreschoolList> getList() {
		return List;
	}

	public void setList(List<PreschoolList> list) {
		List = list;
	}

 

}
