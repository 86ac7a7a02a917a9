package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

import java.util.List;

/**
 * Wraps a list of ChooseTypeMsg as an AbsEntityBean; getList returns null until setList is called.
 */
public class ChooseTypeMsgList extends AbsEntityBean{
	private List<ChooseTypeMsg> List;

	public List<ChooseTypeMsg> getList() {
		return List;
	}

	public void setList(List<ChooseTypeMsg> list) {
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
