/*
 * Stand-in for Baidu's push SDK (not served by any registry): the tag call made at login. The tags
 * are kept here instead of being sent to Baidu's push service.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static final List<String> tags = new ArrayList<String>();

	public static void setTags(Context context, List<String> newTags) {
		synchronized (tags) {
			for (String tag : newTags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}
	}
}
