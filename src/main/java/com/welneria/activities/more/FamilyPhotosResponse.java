/*
 * Response type that adds a list of FamilyPhotosBean entries to the base response fields.
 */
package com.welneria.activities.more;

import com.pelvirel.api.requests.BaseResponse;

import java.util.List;

public class FamilyPhotosResponse extends BaseResponse{
    /**
     * Null until setList is called; getList hands back the same list instance, so changes to it
     * affect this object.
     */
    private List<FamilyPhotosBean> List;

    public java.util.List<FamilyPhotosBean> getList() {
        return List;
    }

    public void setList(java.util.List<com.welneria.activities.more.FamilyPhotosBean> list) {
        List = list;
    }
}
