/*
 * Payload descriptor carrying an object name and whether the result is a collection; IsList is
 * false until set.
 */
package com.pelvirel.api.requests;

public class Property {
	//IsList    返回是否集合
	//ObjName    返回数据对象名称
	private String ObjName;
	private boolean IsList;
	
	public String getObjName() {
		return this.ObjName;
	}
	public void setObjName(String objname) {
		this.ObjName = objname;
	}
	
	/**
	 * ListProperty overrides this to return true regardless of the field.
	 */
	public boolean getIsList()
	{
		return IsList;
	}
	public void setIsList(boolean isList){
		this.IsList = isList;
	}
}
