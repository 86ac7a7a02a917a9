package com.pelvirel.api.requests;

/**
 * Error details carried in a response. The fields are public and also have getters and setters, so
 * both routes read and write the same value.
 */
public class ApiError{
    //ErrCode    错误编码
    //ErrMsg    错误信息
    //SubCode    错误子编码
    //RequestArgs    错误参数
    public int ErrCode;
    public String ErrMsg;
    public String RequestArgs;
    public int SubCode;
    /**
     * 设置错误信息
     * @param msg
     */
    public void setErrMsg(String msg){
        this.ErrMsg = msg;
    }
    /**
     * 获取错误信息
     * @return
     */
    public String getErrMsg(){
        return this.ErrMsg;
    }
    /**
     * @param ErrCode 设置错误编码
     */
    public void setErrCode(int ErrCode){
        this.ErrCode = ErrCode;
    }
    /**
     * @return 获取错误编号
     */
    public int getErrCode(){
        return this.ErrCode;
    }

    /**
     * @param SubCode 错误子编码
     */
    public void setSubCode(int SubCode) {
        this.SubCode = SubCode;
    }

    /**
     @return 错误子编码
     */
    public int getSubCode() {
        return SubCode;
    }

    /**
     *  @param RequestArgs 错误参数
     */
    public void setRequestArgs(String RequestArgs) {
        this.RequestArgs = RequestArgs;
    }

    public String getRequestArgs() {
        return RequestArgs;
    }
}
