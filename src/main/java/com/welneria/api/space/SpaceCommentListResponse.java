package com.welneria.api.space;

import com.welneria.app.bean.ArticleComment;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

/** One page of the comments of a post. */
public class SpaceCommentListResponse extends BaseListResponse {

	private List<ArticleComment> List;

	public List<ArticleComment> getList() {
		return List;
	}

	public void setList(List<ArticleComment> list) {
		List = list;
	}
}
