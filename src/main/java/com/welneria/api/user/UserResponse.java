/*
 * Reply holding one Obj value; the field is also named Obj, and in expressions that bare name
 * resolves to the field, not the class.
 */
package com.welneria.api.user;

import com.welneria.app.bean.Obj;
import com.pelvirel.api.requests.BaseResponse;

public class UserResponse extends BaseResponse {
    private Obj Obj;

    public Obj getObj() {
        return Obj;
    }

    public void setObj(Obj obj) {
        this.Obj = obj;
    }
}
