/*
 * Holds an error reply from the service: a message, a main code, a sub code and the request
 * arguments, each with a getter and setter.
 */
package com.welneria.activities.msg;

import com.welneria.data.AbsEntityBean;

public class ApiErrorBean extends AbsEntityBean {
	public String ErrMsg;
	public int ErrCode;
	public int SubCode;
	public String RequestArgs;
	
	public void setErrMsg(String errMsg) {
		this.ErrMsg = errMsg;
	}
	
	public String getErrMsg() {
		return ErrMsg;
	}
	
	public void setErrCode(int errCode) {
		this.ErrCode = errCode;
	}
	
	public int getErrCode() {
		return ErrCode;
	}
	
	public void setSubCode(int subCode) {
		this.SubCode = subCode;
	}
	
	public int getSubCode() {
		return SubCode;
	}
	
	public void setRequestArgs(String requestArgs) {
		RequestArgs = requestArgs;
	}

	public String getRequestArgs() {
		return RequestArgs;
	}

	/**
	 * Returns null, so this bean names no cache file.
	 */
	@Override
	public String getCacheFileName() {
		return null;
	}

}
