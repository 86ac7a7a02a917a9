/*
 * Response carrying a list of Msg, typed on ListProperty rather than the Property type used by the
 * other responses here; the list stays null unless set.
 */
package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;
import com.pelvirel.api.requests.ListProperty;

import java.util.List;

public class MsgResponse extends AbsResponse<ListProperty> {

	private List<Msg> List;

	public List<Msg> getList() {
		return List;
	}

	public void setList(List<Msg> list) {
		List = list;
	}
}
