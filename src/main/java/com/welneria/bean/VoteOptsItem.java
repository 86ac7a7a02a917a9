package com.welneria.bean;

/**
 * One option of a vote post.
 */
public class VoteOptsItem {
	private int PostOptionID;
	private String O_Content;

	public int getPostOptionID() {
		return PostOptionID;
	}

	public String getO_Content() {
		return O_Content;
	}
}
