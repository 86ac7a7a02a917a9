/*
 * Stand-in for Baidu's push SDK (not served by any registry): the tag call made at login. There is
 * no Baidu push service here, so the tags go nowhere.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static void setTags(Context context, List<String> tags) {
	}
}
