/*
 * Reply to student card registration, carrying one User object that stays null unless setObj
 * stores one.
 */
package com.welneria.api.user;

import com.welneria.app.bean.User;
import com.pelvirel.api.requests.BaseResponse;

public class StudentCardRegisterResponse extends BaseResponse {
    private User Obj;

    public User getObj() {
        return Obj;
    }

    public void setObj(User obj) {
        Obj = obj;
    }
}
