/*
 * Result of User.ChangeRelationName, which holds only an Error bean instead of BaseResponse
 * fields.
 */
package com.welneria.api.user;

import com.welneria.app.bean.Error;

public class ModifyRelationshipResponse {

	private Error Error;

	public Error getError() {
		return Error;
	}

	public void setError(Error error) {
		Error = error;
	}

	

    
}
