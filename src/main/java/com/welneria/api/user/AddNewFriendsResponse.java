/*
 * Response type that adds no fields to BaseResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.requests.BaseResponse;

public class AddNewFriendsResponse extends BaseResponse {

}
