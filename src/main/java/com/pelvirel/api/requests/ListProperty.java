/*
 * Property subclass for paged results, adding page index, page size, a has-next flag and a total
 * record count.
 */
package com.pelvirel.api.requests;

public class ListProperty extends Property {
	private int PageIndex;//当前页码
	private int PageSize;//分页大小
	private boolean IsNext;
	private int TotalSize;//数据总条数

	/**
	 * Overrides the stored flag, so this returns true even after setIsList(false).
	 */
	@Override
	public boolean getIsList(){
		return true;
	}

	public int getPageIndex(){
		return PageIndex;
	}
	public void setPageIndex(int pageindex){
		this.PageIndex = pageindex;
	}

	public int getPageSize(){
		return PageSize;
	}
	public void setPageSize(int pagesize){
		this.PageSize = pagesize;
	}

	public boolean getIsNext(){
		return IsNext;
	}
	public void setIsNext(boolean mIsNext){
		this .IsNext = mIsNext;
	}

	/**
	 * Backs onto TotalSize, although the accessor pair is named Total.
	 */
	public int getTotal(){
		return this.TotalSize;
	}
	public void setTotal(int mTotal){
		this.TotalSize = mTotal;
	}
}
