/*
 * Adds a single string payload, Obj, read and written through getObj and setObj, to the base API
 * response.
 */
package com.welneria.activities.msg.attend;

import com.pelvirel.api.requests.BaseResponse;

public class GetAttendPhotoResponse extends BaseResponse {
       
       private String Obj;

	public  String getObj() {
	    return Obj;
	}

	public void setObj(String obj) {
	    Obj = obj;
	}
}
