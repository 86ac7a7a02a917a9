/*
 * Activity base that tells every listener in a static list when any subclass instance resumes or
 * pauses. Callers register and remove listeners themselves, and the list is shared across all
 * activities.
 */
package com.welneria.activities.message;

import com.welneria.app.EJTActivity;

import java.util.ArrayList;

public class BaseActivity extends EJTActivity {
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	public interface BackPressHandler {
		public void activityOnResume();

		public void activityOnPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			// 通知接口完成事件
			for (BackPressHandler handler : mListeners) {
				handler.activityOnResume();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			// 通知接口完成事件
			for (BackPressHandler handler : mListeners) {
				handler.activityOnPause();
			}
		}

	}
}
