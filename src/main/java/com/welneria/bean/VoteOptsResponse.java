/*
 * Reply whose List field holds the options of a vote post; it has only a getter.
 */
package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

public class VoteOptsResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<VoteOptsItem> List;

	public List<VoteOptsItem> getList() {
		return List;
	}
}
