/*
 * Reply carrying one UpdateVersion object.
 */
package com.welneria.api.user;

import com.welneria.bean.UpdateVersion;
import com.pelvirel.api.requests.BaseResponse;

public class UpdateVersionResponse extends BaseResponse {
    private UpdateVersion obj;

    public UpdateVersion getObj() {
        return obj;
    }

    public void setObj(UpdateVersion obj) {
        // The parameter shadows the field, so without this the assignment would only set the
        // parameter to itself.
        this.obj = obj;
    }
}
