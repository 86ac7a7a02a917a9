/*
 * Result of the card-binding call, which holds only an Error bean instead of extending
 * BaseResponse.
 */
package com.welneria.api.user;

import com.welneria.app.bean.Error;

public class BindStudentCardResponse {

	private Error Error;

	public Error getError() {
		return Error;
	}

	public void setError(Error error) {
		Error = error;
	}

	
    
}
