/*
 * Extends BaseResponse for the school-configuration call and carries the SchoolConfBean in Obj.
 */
package com.welneria.ybpush;

import com.pelvirel.api.requests.BaseResponse;

public class SchoolConfResponse extends BaseResponse 
{
	private SchoolConfBean Obj;

	public SchoolConfBean getObj() {
		return Obj;
	}

	public void setObj(SchoolConfBean obj) {
		this.Obj = obj;
	}
	
}
