package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

/**
 * Typed on com.welneria.app.bean.Property. The list stays null unless set.
 */
public class AttendDataResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<AttendMsg> List;

	public List<AttendMsg> getList() {
		return List;
	}

	public void setList(List<AttendMsg> list) {
		List = list;
	}
	
}
