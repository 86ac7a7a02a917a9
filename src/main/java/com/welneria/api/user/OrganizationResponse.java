package com.welneria.api.user;

import com.pelvirel.api.requests.BaseResponse;

/**
 * User Organization Response
 * 
 * 
 */
public class OrganizationResponse extends BaseResponse{
}
