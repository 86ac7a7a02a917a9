/*
 * Result of User.ChangePassword, adding nothing to BaseResponse's fields.
 */
package com.welneria.api.user;

import com.pelvirel.api.requests.BaseResponse;

public class ChangePwdResponse extends BaseResponse {

}
