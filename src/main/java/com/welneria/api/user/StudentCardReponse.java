/*
 * Reply holding one StudentCard object next to whatever BaseResponse carries; getObj returns null
 * until setObj has been called.
 */
package com.welneria.api.user;

import com.welneria.bean.StudentCard;
import com.pelvirel.api.requests.BaseResponse;

public class StudentCardReponse extends BaseResponse {
    private StudentCard Obj;

    public StudentCard getObj() {
        return Obj;
    }

    public void setObj(StudentCard obj) {
        Obj = obj;
    }
}
