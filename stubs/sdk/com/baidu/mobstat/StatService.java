/*
 * Stand-in for Baidu's statistics SDK (not served by any registry): the two page calls that
 * EJTActivity makes. Nothing is counted or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
