package com.welneria.componennts.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.welneria.service.EjtMainService;

import java.util.ArrayList;

/**
 * Tells every registered EventHandler about a network change, and on boot asks EjtMainService to
 * log in again with the stored account.
 */
public class XXBroadcastReceiver extends BroadcastReceiver {
	private static final String BOOT_COMPLETED_ACTION = "com.way.action.BOOT_COMPLETED";
	/**
	 * Static, so handlers stay registered until they remove themselves.
	 */
	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (mListeners.size() > 0) {// 通知接口完成加载
				for (EventHandler handler : mListeners) {
					handler.onNetChange();
				}
			}
		} else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
			Intent i = new Intent(context, EjtMainService.class);
			i.setAction(BOOT_COMPLETED_ACTION);
			context.startService(i);
		}
	}

	public interface EventHandler {
		void onNetChange();
	}
}
