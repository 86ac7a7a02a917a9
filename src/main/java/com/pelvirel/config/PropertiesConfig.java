/*
 * Gives a PreferenceConfig bound to a second file name, so its values are kept apart from those in
 * the default file.
 */
package com.pelvirel.config;

import android.content.Context;

/**
 * 属性配置：与 PreferenceConfig 相同的存取方式，保存在单独的配置文件中
 */
public class PropertiesConfig extends PreferenceConfig {
	/** 配置文件名 **/
	public static final String PROPERTIES_NAME = "smk_properties";

	private PropertiesConfig(Context context) {
		super(context, PROPERTIES_NAME);
	}

	public static SmkConfig getPropertiesConfig(Context context) {
		return new PropertiesConfig(context);
	}
}
