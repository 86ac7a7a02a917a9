/*
 * Base type for entities that CacheHelper stores as JSON, each supplying its own cache file name.
 */
package com.welneria.data;

/**
 * 基础实体数据
 */
public abstract class AbsEntityBean {
	
	public abstract String getCacheFileName ();
	
}
