package com.welneria.bean;

/**
 * One text feedback on a post: who wrote it and what.
 */
public class TextTypeMsg {
	private int FB_UserID;
	private String FB_Content;
	private String U_CName;
	private String U_Avatar;

	public int getFB_UserID() {
		return FB_UserID;
	}

	public String getFB_Content() {
		return FB_Content;
	}

	public String getU_CName() {
		return U_CName;
	}

	public String getU_Avatar() {
		return U_Avatar;
	}
}
