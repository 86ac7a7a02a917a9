package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

/**
 * Typed on com.welneria.app.bean.Property. The list stays null unless set.
 */
public class BoolOptsResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<BoolOptsItem> List;

	public List<BoolOptsItem> getList() {
		return List;
	}

	public void setList(List<BoolOptsItem> list) {
		List = list;
	}
	
}
