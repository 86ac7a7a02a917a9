/*
 * Holds paging and result metadata in plain fields with getters and setters: whether a result is a
 * list, the page index and size, whether another page follows, the total item count and an object
 * name.
 */
package com.welneria.api.school;

public class SchoolXXXProperty {
	private boolean IsList;
	/**
	 * Nothing here checks the paging numbers, so zero or negative values are stored as given.
	 */
	private int PageIndex;
	private int PageSize;
	private boolean IsNext;
	private int TotalSize;
	private String ObjName;
	public boolean getIsList() {
		return IsList;
	}
	public void setIsList(boolean islist) {
		IsList = islist;
	}
	public int getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(int pageindex) {
		PageIndex = pageindex;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pagesize) {
		PageSize = pagesize;
	}
	public boolean getIsNext() {
		return IsNext;
	}
	public void setIsNext(boolean isnext) {
		IsNext = isnext;
	}
	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalsize) {
		TotalSize = totalsize;
	}
	public String getObjName() {
		return ObjName;
	}
	public void setObjName(String objname) {
		ObjName = objname;
	}
	 
	
	
}
