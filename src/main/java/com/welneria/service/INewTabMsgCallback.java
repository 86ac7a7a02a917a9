package com.welneria.service;

/**
 * Badge counts of the main tabs: new friends and new space posts.
 */
public interface INewTabMsgCallback {
	void newTabFriendCount(int count);

	void newSpaceCount(int count);
}
