package com.pelvirel.utils;

/**
 * 字符串工具类
 */
public class StringUtil {
	/**
	 * The package name of the app this library serves.
	 */
	private static final String PACKAGE_NAME = "com.welneria";

	/**
	 * 判断是否为本应用的包名
	 */
	public static boolean isPackageName(String packageName) {
		return PACKAGE_NAME.equals(packageName);
	}

	/**
	 * 字符串转整数，null或格式错误时返回0
	 */
	public static int toInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 判断字符串是否为空（null或长度为0）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
