/*
 * Result of Space.CommentAdd, adding nothing to BaseResponse's fields.
 */
package com.welneria.api.space;

import com.pelvirel.api.requests.BaseResponse;

public class SpaceAddCommentResponse extends BaseResponse{
	 
}
