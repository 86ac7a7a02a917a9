/*
 * Carries a list of Article objects in a field named List, with a getter and setter; the rest is
 * inherited from BaseListResponse.
 */
package com.welneria.api.space;

import com.welneria.app.bean.Article;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

/** One page of the user's own posts. */
public class SpaceSelfListResponse extends BaseListResponse {

	private List<Article> List;

	public List<Article> getList() {
		return List;
	}

	public void setList(List<Article> list) {
		List = list;
	}
}
