/*
 * Lets callers pull a sort key of type K from an entity.
 */
package com.welneria.app.contactdemo;

public interface KeySort<K, V> {
	K getKey(V entity);
}
