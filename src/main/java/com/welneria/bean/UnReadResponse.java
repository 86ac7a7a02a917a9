package com.welneria.bean;

import com.pelvirel.api.requests.BaseResponse;

/**
 * Reply that carries only Error and Property: User.CheckIsBindStudentCard, User.ChangeNickName,
 * User.EditPohoneNumber.
 */
public class UnReadResponse extends BaseResponse {
}
