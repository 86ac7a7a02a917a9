package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

/**
 * Typed on com.welneria.app.bean.Property. The BooleanMsg list stays null unless set.
 */
public class BooleanDetailResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<BooleanMsg> List;

	public List<BooleanMsg> getList() {
		return List;
	}

	public void setList(List<BooleanMsg> list) {
		List = list;
	}
	
}
