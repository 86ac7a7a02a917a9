package com.welneria.service;

/**
 * The contacts screen: the new-friend count, and showing or hiding the class row and the
 * add-friend controls.
 */
public interface IContactCallback extends INewFriendCountCallback {
	void hideShowClass(boolean isShow);

	void hideNewFriend(boolean isHideAddFriend);
}
