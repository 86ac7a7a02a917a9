/*
 * List reply whose entries are AddFriends records, built on BaseListResponse rather than
 * BaseResponse.
 */
package com.welneria.api.user;

import com.welneria.app.bean.AddFriends;
import com.pelvirel.api.requests.BaseListResponse;

import java.util.List;

public class TempFriendResponse extends BaseListResponse {
    /**
     * Used as an expression, the bare name List means this field; used as a type, it means
     * java.util.List.
     */
    private List<AddFriends> List;

    public List<AddFriends> getList() {
        return List;
    }
    public void setList(List<AddFriends> list) {
        List = list;
    }
}
