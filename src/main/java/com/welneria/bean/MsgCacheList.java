package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

/**
 * Wraps a list of Integer values as an AbsEntityBean; getList returns null until setList is
 * called.
 */
public class MsgCacheList extends AbsEntityBean{
	private List<Integer> List;

	public List<Integer> getList() {
		return List;
	}

	public void setList(List<Integer> list) {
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
