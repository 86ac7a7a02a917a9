/*
 * Reply whose List field holds the text feedback entries of a post; it has only a getter.
 */
package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

import java.util.List;

public class TextTypeDetailResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private List<TextTypeMsg> List;

	public List<TextTypeMsg> getList() {
		return List;
	}
}
