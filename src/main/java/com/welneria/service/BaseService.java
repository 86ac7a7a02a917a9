package com.welneria.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welneria.R;
import com.welneria.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Base of the background service: one chat notification per friend, replaced by each new
 * message from that friend and removed by clearNotification.
 */
public abstract class BaseService extends Service {
	private NotificationManager mNotificationManager;
	/**
	 * Bare jid of a friend to the id of that friend's notification.
	 */
	private Map<String, Integer> mNotificationId = new HashMap<String, Integer>();
	private int mLastNotificationId = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 显示新消息通知
	 * 
	 * @param msg
	 *            收到的消息
	 * @param showTicker
	 *            是否在状态栏滚动显示
	 */
	protected void notifyClient(Message msg, boolean showTicker) {
		// Dropping the resource part lets messages from any resource of one friend share one
		// notification id.
		String fromJid = StringUtils.parseBareAddress(msg.getFrom());
		String title = StringUtils.parseName(fromJid);
		String text = msg.getBody();
		// Voice and image messages show a placeholder text instead of their body.
		if ("voice".equals(msg.getSubject())) {
			text = "[语音]";
		} else if ("image".equals(msg.getSubject())) {
			text = "[图片]";
		}
		// The first message from a jid takes the next counter value (1, 2, 3…); later messages
		// from that jid reuse its id.
		Integer id = mNotificationId.get(fromJid);
		if (id == null) {
			id = Integer.valueOf(mLastNotificationId++);
			mNotificationId.put(fromJid, id);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.notify_small_icon)
				.setWhen(System.currentTimeMillis()).setContentTitle(title)
				.setContentText(text);
		if (showTicker) {
			mBuilder.setTicker(title + ": " + text);
		}
		mBuilder.setAutoCancel(true);// 自动取消
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code equals the notification id, so each friend's notification holds its own
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(id.intValue(), mBuilder.build());
	}

	/**
	 * 清除该好友的消息通知
	 * 
	 * @param jid
	 *            好友jid
	 */
	protected void clearNotification(String jid) {
		// The map entry is kept after cancelling, so the friend's next message reuses the same id;
		// a jid never notified is ignored.
		Integer id = mNotificationId.get(StringUtils.parseBareAddress(jid));
		if (id != null) {
			mNotificationManager.cancel(id.intValue());
		}
	}
}
