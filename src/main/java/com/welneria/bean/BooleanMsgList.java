package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

/**
 * Wraps a list of BooleanMsg as an AbsEntityBean; getList returns null until setList is called.
 */
public class BooleanMsgList extends AbsEntityBean{
	private List<BooleanMsg> List;

	public List<BooleanMsg> getList() {
		return List;
	}

	public void setList(List<BooleanMsg> list) {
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
