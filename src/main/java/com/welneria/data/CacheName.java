/*
 * Runtime-retained annotation on types, holding one string value that names an entity on disk.
 */
package com.welneria.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存实体类在磁盘中的名称
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheName {

	String value();

}
