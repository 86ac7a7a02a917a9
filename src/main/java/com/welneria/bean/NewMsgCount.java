/*
 * Holds a user id, a datetime string, a requestNow string and a list of per-type counts. Unlike
 * the list wrappers here, it has no AbsEntityBean base.
 */
package com.welneria.bean;

import java.util.List;

public class NewMsgCount {
	private String userid;
	private String datetime;
	private List<NewMsgCountBean> List;
	private String requestNow;
	
	/**
	 * The accessors spell it UserId but the field is userid. Field-based mappers such as Gson use
	 * the key userid, while getter-based tools see a property named userId.
	 */
	public String getUserId() {
		return userid;
	}

	public void setUserId(String userId) {
		this.userid = userId;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public List<NewMsgCountBean> getList() {
		return List;
	}

	public void setList(List<NewMsgCountBean> list) {
		List = list;
	}

	public String getRequestNow() {
		return requestNow;
	}

	public void setRequestNow(String requestNow) {
		this.requestNow = requestNow;
	}
	
}
