/*
 * Result of Space.Get, where Obj carries the Article bean and stays null until it is set.
 */
package com.welneria.api.space;

import com.welneria.app.bean.Article;
import com.pelvirel.api.requests.BaseResponse;

/*
 * SpaceGetResponse
 */
public class SpaceGetResponse extends BaseResponse{
	private Article Obj;

	public Article getObj() {
		return Obj;
	}

	public void setObj(Article obj) {
		Obj = obj;
	}
	
	 

}
