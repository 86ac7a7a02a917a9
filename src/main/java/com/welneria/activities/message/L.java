package com.welneria.activities.message;

import android.util.Log;

/**
 * Log 简写, all under one tag.
 */
public class L {

	private static final String TAG = "Ejt";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

}
