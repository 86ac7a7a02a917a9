/*
 * Reply to both login calls, holding one User object; getObj returns null until setObj runs.
 */
package com.welneria.api.user;

import com.welneria.app.bean.User;
import com.pelvirel.api.requests.BaseResponse;

public class UserLoginResponse extends BaseResponse {
    private User Obj;

    public User getObj() {
        return Obj;
    }

    public void setObj(User obj) {
        Obj = obj;
    }
}
