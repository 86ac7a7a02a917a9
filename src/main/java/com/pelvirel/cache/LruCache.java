package com.pelvirel.cache;

/**
 * 内存缓存
 *
 * The support library's LRU cache; override sizeOf to count entries in the unit of maxSize.
 */
public class LruCache<K, V> extends android.support.v4.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
