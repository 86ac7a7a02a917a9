package com.pelvirel.api.asyc;

/**
 * 请求
 */
public interface IRequest {

    /**
     * 请求结果
     */
    public Object getResult(Object... args) throws Exception;

}
