package com.welneria.bean;

import com.pelvirel.api.requests.AbsResponse;

/**
 * Reply of Post.NewMsgCount: the counts are in Obj.
 */
public class NewMsgCountResponse extends AbsResponse<com.welneria.app.bean.Property> {
	private NewMsgCount Obj;

	public NewMsgCount getObj() {
		return Obj;
	}

	public void setObj(NewMsgCount obj) {
		Obj = obj;
	}
}
