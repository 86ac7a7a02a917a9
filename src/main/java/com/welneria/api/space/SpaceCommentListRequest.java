/*
 * Fetches one page of comments for an article. CommentList passes the article id, page number and
 * page size as strings under Space.CommentList, and returns the client's SpaceCommentListResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/*
 * 空间评论评论列表
 */
public class SpaceCommentListRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String COMMENTLIST = "Space.CommentList";

	}

	/*
	 * 空间评论评论列表
	 */
	public static SpaceCommentListResponse CommentList(String articleID,
			String pageNo, String pageSize) {
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("articleID", articleID);
		// The paging values are sent as the caller's strings with no validation, so "1" and "20"
		// arrive exactly as written.
		parameters.addParam("pageNo", pageNo);
	    parameters.addParam("pageSize", pageSize);
	  
		parameters.setMethod(Method.COMMENTLIST);
		return client.api(parameters,
				SpaceCommentListResponse.class);
	}

}
