/*
 * A page number and a list of Msg items, stored as an AbsEntityBean whose getCacheFileName returns
 * null.
 */
package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

/**
 * One page of notices, with its page number.
 */
public class MsgList extends AbsEntityBean {
	private int pageNo;
	private List<Msg> list;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public List<Msg> getList() {
		return list;
	}

	public void setList(List<Msg> list) {
		this.list = list;
	}

	@Override
	public String getCacheFileName() {
		return null;
	}
}
