/*
 * Four feedback kinds, each with a fixed index from 1 to 4.
 */
package com.welneria.activities.msg.beans;

public enum PostFeedbackType {
	no_fb(1), bool_fb(2), opts_fb(3), text_fb(4);
	int index;

	private PostFeedbackType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
