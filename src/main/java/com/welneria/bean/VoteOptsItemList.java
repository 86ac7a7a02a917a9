/*
 * Wraps the options of a vote post as an AbsEntityBean whose getCacheFileName returns null instead
 * of a file name.
 */
package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

public class VoteOptsItemList extends AbsEntityBean {
	private List<VoteOptsItem> list;

	public List<VoteOptsItem> getList() {
		return list;
	}

	public void setList(List<VoteOptsItem> list) {
		this.list = list;
	}

	@Override
	public String getCacheFileName() {
		return null;
	}
}
