/*
 * Holds one option row: its own id, an O_PostID value, its text and a creation-time string, all
 * passed through accessors unchanged.
 */
package com.welneria.bean;

public class BoolOptsItem {
	private int PostBoolOptionID;
	/**
	 * BoolOptsItemList groups these items, but nothing checks that every item in a list shares the
	 * same O_PostID.
	 */
	private int O_PostID;
	private String O_Content;
	private String CreateOn;
	
	public int getPostBoolOptionID() {
		return PostBoolOptionID;
	}
	public void setPostBoolOptionID(int postbooloptionid) {
		PostBoolOptionID = postbooloptionid;
	}
	public int getO_PostID() {
		return O_PostID;
	}
	public void setO_PostID(int o_postid) {
		O_PostID = o_postid;
	}
	public String getO_Content() {
		return O_Content;
	}
	public void setO_Content(String o_content) {
		O_Content = o_content;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		CreateOn = createon;
	}
}
