/*
 * Carries a single ChatAttachmentsApiResponse in the Obj property, on top of whatever BaseResponse
 * holds.
 */
package com.welneria.activities.message;

import com.pelvirel.api.requests.BaseResponse;

public class ChatAttachmentsResponse extends BaseResponse {
	private ChatAttachmentsApiResponse Obj;

	public ChatAttachmentsApiResponse getObj() {
		return this.Obj;
	}

	public void setObj(ChatAttachmentsApiResponse obj) {
		this.Obj = obj;
	}

}
