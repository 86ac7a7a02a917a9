/*
 * Wraps a list of AttendMsg as an AbsEntityBean; getList returns null until setList is called.
 */
package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

public class AttendDataList extends AbsEntityBean{
	private List<AttendMsg> List;

	public List<AttendMsg> getList() {
		return List;
	}

	public void setList(List<AttendMsg> list) {
		List = list;
	}

	/**
	 * Returns null rather than a file name, as the other list wrappers here do.
	 */
	@Override
	public String getCacheFileName() {
		return null;
	}
}
