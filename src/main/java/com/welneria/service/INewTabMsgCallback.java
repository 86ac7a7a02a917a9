package com.welneria.service;

/**
 * The main tabs: the badge counts of new messages, new friends and new space posts, and whether
 * the space tab shows.
 */
public interface INewTabMsgCallback {
	void newTabFriendCount(int count);

	void newSpaceCount(int count);

	/** The stored message counts (notice, attendance, album, homework, healthcare) changed. */
	void newMsgCount();

	void showSpace(boolean isShow);
}
