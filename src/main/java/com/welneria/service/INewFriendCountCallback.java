/*
 * Declares a one-method callback through which a caller passes an integer count to an implementer.
 */
package com.welneria.service;

public interface INewFriendCountCallback {
    void newFriendCount(int count);
}
