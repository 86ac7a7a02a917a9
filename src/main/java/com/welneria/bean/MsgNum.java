/*
 * Holds a count stored in the field Obj, together with an Error and a Property. The count is read
 * through getNum but written through setObj, so bean tools see a read-only num and a write-only
 * obj.
 */
package com.welneria.bean;

import com.welneria.data.AbsEntityBean;

public class MsgNum extends AbsEntityBean{


	private Error Error;
	private int Obj;
	/**
	 * This is the com.pelvirel.api.requests Property type, a different type from the
	 * com.welneria.app.bean.Property the response classes are typed on.
	 */
	private com.pelvirel.api.requests.Property Property;

	public int getNum() {
		return Obj;
	}

	public void setObj(int obj) {
		Obj = obj;
	}

	public com.pelvirel.api.requests.Property getProperty() {
		return Property;
	}

	public void setProperty(com.pelvirel.api.requests.Property property) {
		Property = property;
	}

	public Error getError() {
		return Error;
	}

	public void setError(Error error) {
		Error = error;
	}
	@Override
	public String getCacheFileName() {
		return null;
	}
}
