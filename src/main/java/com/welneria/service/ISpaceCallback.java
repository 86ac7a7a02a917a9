package com.welneria.service;

/**
 * The space screen: whether the user may publish.
 */
public interface ISpaceCallback {
	void isCanPublish(boolean canPublish);
}
