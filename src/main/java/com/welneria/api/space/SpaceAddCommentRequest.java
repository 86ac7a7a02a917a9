/*
 * Posts a comment on a space article. CommentAdd puts the user id, article id and comment text
 * into parameters, sets the Space.CommentAdd method, and returns the shared client's result as
 * SpaceAddCommentResponse.
 */
package com.welneria.api.space;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/*
 * 发布评论
 */
public class SpaceAddCommentRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		 public static final String COMMENTADD = "Space.CommentAdd";
	}

	public static SpaceAddCommentResponse CommentAdd(String userID,String articleID,String conent) {
		
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userID);
		parameters.addParam("articleID", articleID);
		parameters.addParam("conent", conent);
		
	   parameters.setMethod(SpaceAddCommentRequest.Method.COMMENTADD);
	   return client
				.api(parameters, SpaceAddCommentResponse.class);

	}
}
