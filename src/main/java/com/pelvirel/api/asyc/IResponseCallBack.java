/*
 * Holds two listener interfaces for server replies, one taking a BaseResponse for a single entity
 * and one taking a BaseListResponse for a list.
 */
package com.pelvirel.api.asyc;

import com.pelvirel.api.requests.BaseListResponse;
import com.pelvirel.api.requests.BaseResponse;

public class IResponseCallBack {

    /**
     * 服务器返回单个实体的回调
     */
    public interface OnBaseResponseListener{
        void callback(BaseResponse data);
    }

    /**
     * 服务器返回列表实体的回调
     */
    public  interface OnBaseListResponseListener{
        void callback(BaseListResponse data);
    }
}
