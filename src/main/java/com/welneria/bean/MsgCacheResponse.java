package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

/**
 * Typed on com.welneria.app.bean.Property. The Integer list stays null unless set.
 */
public class MsgCacheResponse  extends AbsResponse<com.welneria.app.bean.Property>{
	private List<Integer> List;

	public List<Integer> getList() {
		return List;
	}

	public void setList(List<Integer> list) {
		List = list;
	}
}
