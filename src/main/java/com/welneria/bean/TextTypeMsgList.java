/*
 * Wraps a list of TextTypeMsg feedback entries as an AbsEntityBean whose getCacheFileName returns
 * null instead of a file name.
 */
package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

public class TextTypeMsgList extends AbsEntityBean {
	private List<TextTypeMsg> list;

	public List<TextTypeMsg> getList() {
		return list;
	}

	public void setList(List<TextTypeMsg> list) {
		this.list = list;
	}

	@Override
	public String getCacheFileName() {
		return null;
	}
}
