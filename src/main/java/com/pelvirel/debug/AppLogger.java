/*
 * Static helpers pass info, error and debug messages to android.util.Log, using a fixed tag unless
 * the caller gives one.
 */
package com.pelvirel.debug;

import android.util.Log;

/**
 * 日志输出类
 *
 * Logs go to android.util.Log only while BuildConfig.DEBUG is true.
 */
public class AppLogger {
	/**
	 * The tag for every overload that takes no tag argument.
	 */
	private static final String TAG = "AppLogger";

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
