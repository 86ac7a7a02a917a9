package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

/**
 * Typed on com.welneria.app.bean.Property. The ChooseTypeMsg list stays null unless set.
 */
public class ChooseTypeDetailResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<ChooseTypeMsg> List;

	public List<ChooseTypeMsg> getList() {
		return List;
	}

	public void setList(List<ChooseTypeMsg> list) {
		List = list;
	}
	
}
