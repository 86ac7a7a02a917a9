/*
 * Result type for Homework.Add, carrying only what BaseResponse defines.
 */
package com.welneria.api.school;

import com.pelvirel.api.requests.BaseResponse;

public class SchoolXXXResponse extends BaseResponse{

}
