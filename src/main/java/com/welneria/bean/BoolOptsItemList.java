package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

/**
 * Wraps a list of BoolOptsItem as an AbsEntityBean; getList returns null until setList is called.
 */
public class BoolOptsItemList extends AbsEntityBean{
	private List<BoolOptsItem> list;

	public List<BoolOptsItem> getList() {
		return list;
	}

	public void setList(List<BoolOptsItem> list) {
		this.list = list;
	}

	/**
	 * Returns null rather than a file name, as the other list wrappers here do.
	 */
	@Override
	public String getCacheFileName() {
		return null;
	}
}
