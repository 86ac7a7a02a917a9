/*
 * handleMessage parses the push JSON and rebuilds the keys for the stored user. It then either
 * counts the message through addCount or stores a school setting and tells the registered screen.
 * addCount and clearCount update per-user counters kept in the SmkConfig preferences. When
 * MainActivity's instance exists, it is told to refresh its badges. The callbacks are single
 * static slots: a new registration replaces the old one and unregistering sets null, so a screen
 * that stays registered keeps receiving calls.
 */
package com.welneria.ybpush;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.activities.MainActivity;
import com.welneria.app.EJTApplication;
import com.welneria.service.IContactCallback;
import com.welneria.service.INewTabMsgCallback;
import com.welneria.service.ISpaceCallback;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Push state of the logged-in user: the per-user preference keys, the new-friend and new-space
 * counters, and the screens that want to hear about them; handles the Yunba messages that
 * YbMsgReceiver hands on.
 */
public class YbMsgHandler 
{
	/**
	 * Preference keys of the current user, built by initYunbaPushSaveKey, e.g.
	 * "curruserid=42_isShowClass". They are null until it runs.
	 */
	public static String showClassKey;
	public static String showSpaceKey;
	public static String canPublishKey;
	public static String canParentChatKey;
	public static String newFriendNumKey;
	public static String newSpaceNumKey;

	/**
	 * 新朋友数量、新空间动态数量
	 */
	public static int newFriendNum = 0;
	public static int newSpaceNum = 0;

	private static IContactCallback newFriendCallback = null;
	private static ISpaceCallback spaceCallback = null;

	/**
	 * 生成当前用户的云巴key
	 */
	public static void initYunbaPushSaveKey(String userid)
	{
		// All six keys share this prefix, so a different user needs a new call; handleMessage and
		// addCount make that call every time they run.
		String userKey = PushPrefConstants.CurrentUser + userid;
		showClassKey = userKey + PushPrefConstants.userShowClass;
		showSpaceKey = userKey + PushPrefConstants.userShowSpace;
		canPublishKey = userKey + PushPrefConstants.userCanPublish;
		canParentChatKey = userKey + PushPrefConstants.userCanParentChat;
		newFriendNumKey = userKey + PushPrefConstants.userNewFriendNum;
		newSpaceNumKey = userKey + PushPrefConstants.userNewSpaceNum;
	}

	public static void registerNewFriendCallback(IContactCallback cb)
	{
		newFriendCallback = cb;
	}

	public static void unRegisterNewFriendCallback()
	{
		newFriendCallback = null;
	}

	public static void registerSpaceCallback(ISpaceCallback cb)
	{
		spaceCallback = cb;
	}

	public static void unRegisterSpaceCallback()
	{
		spaceCallback = null;
	}

	/**
	 * 处理云巴推送消息（YunbaPushBean 的 JSON）：按 msgType 计数或更新学校配置，并通知各界面
	 */
	public static void handleMessage(Context context, String topic, String msg)
	{
		SmkConfig config = PreferenceConfig.getPreferenceConfig(context);
		config.loadConfig();
		// When the config did not load, userid stays -1 and the message is dropped below.
		int userid = config.isLoadConfig() ? config.getInt("UserId", -1) : -1;
		YunbaPushBean bean;
		try {
			// Malformed JSON is logged and ignored; Gson returns null for an empty message, and
			// the null check below drops it.
			bean = new Gson().fromJson(msg, YunbaPushBean.class);
		} catch (JsonSyntaxException e) {
			Log.d("YbMsgHandler", "not a push message on " + topic + ": " + msg);
			return;
		}
		// 未登录时不处理
		if (userid == -1 || bean == null)
		{
			return;
		}
		// Rebuilt for the stored user so the setting cases below write under that user's prefix.
		initYunbaPushSaveKey(String.valueOf(userid));
		String userKey = PushPrefConstants.CurrentUser + userid;
		// Null when the main screen does not exist; each use checks for that.
		INewTabMsgCallback tabs = MainActivity.getInstance();
		switch (bean.getMsgType())
		{
		// Each of the seven counting types adds exactly 1 per push, and addCount notifies the
		// screens itself.
		case PushPrefConstants.YBPUSH_NOTICE:
		case PushPrefConstants.YBPUSH_ATTEND:
		case PushPrefConstants.YBPUSH_SCHOOLALBUM:
		case PushPrefConstants.YBPUSH_TEACHCONTENT:
		case PushPrefConstants.YBPUSH_HEARTHCARE:
		case PushPrefConstants.YBPUSH_NEWFRIEND:
		case PushPrefConstants.YBPUSH_NEWSPACE:
			addCount(context, bean.getMsgType(), 1);
			break;
		case PushPrefConstants.YBPUSH_SUBSCRIBE:
			// 订阅关系有变，重新取得主题列表
			UserSubscribeTimerTask.requestSub();
			break;
		case PushPrefConstants.YBPUSH_SHOWCLASS:
			// Each setting case stores its flag under the user's key, so it survives restarts,
			// then tells the live screen if one is registered.
			config.setBoolean(showClassKey, bean.isShowMyClass());
			if (newFriendCallback != null)
			{
				newFriendCallback.hideShowClass(bean.isShowMyClass());
			}
			break;
		case PushPrefConstants.YBPUSH_CANPUBLISH:
			config.setBoolean(canPublishKey, bean.isCanPublish());
			if (spaceCallback != null)
			{
				spaceCallback.isCanPublish(bean.isCanPublish());
			}
			break;
		case PushPrefConstants.YBPUSH_SHOWSPACE:
			config.setBoolean(showSpaceKey, bean.isShowSpace());
			if (tabs != null)
			{
				tabs.showSpace(bean.isShowSpace());
			}
			break;
		case PushPrefConstants.YBPUSH_FORBIDLOGIN:
			// This flag has no static key, so its key is built from the prefix here; it is also
			// copied into the application-wide field.
			config.setBoolean(userKey + PushPrefConstants.userFrobidLogin, bean.isForbidLogin());
			EJTApplication.isForbidenLogin = bean.isForbidLogin();
			break;
		case PushPrefConstants.YBPUSH_CANPARENTCHAT:
			config.setBoolean(canParentChatKey, bean.isCanParentChat());
			if (newFriendCallback != null)
			{
				newFriendCallback.hideNewFriend(bean.isCanParentChat());
			}
			break;
		default:
			// Unknown types are only logged; nothing is stored.
			Log.d("YbMsgHandler", "unknown push type " + bean.getMsgType());
			break;
		}
	}

	/**
	 * 当前用户某类消息（type 为 1 至 7）的数量加 n：推送一条加 1，轮询加其 Counts；并通知各界面
	 */
	public static void addCount(Context context, int type, int n)
	{
		SmkConfig config = PreferenceConfig.getPreferenceConfig(context);
		config.loadConfig();
		// -1 when no user id is stored, and the count is then kept under the prefix built from -1.
		int userid = config.getInt("UserId", -1);
		initYunbaPushSaveKey(String.valueOf(userid));
		String userKey = PushPrefConstants.CurrentUser + userid;
		INewTabMsgCallback tabs = MainActivity.getInstance();
		switch (type)
		{
		// These five types only add to their counter, then reach newMsgCount after the switch.
		case PushPrefConstants.YBPUSH_NOTICE:
			addCount(config, userKey + PushPrefConstants.userNoticeNum, n);
			break;
		case PushPrefConstants.YBPUSH_ATTEND:
			addCount(config, userKey + PushPrefConstants.userAttendNum, n);
			break;
		case PushPrefConstants.YBPUSH_SCHOOLALBUM:
			addCount(config, userKey + PushPrefConstants.userAlbumNum, n);
			break;
		case PushPrefConstants.YBPUSH_TEACHCONTENT:
			addCount(config, userKey + PushPrefConstants.userTeachContentNum, n);
			break;
		case PushPrefConstants.YBPUSH_HEARTHCARE:
			addCount(config, userKey + PushPrefConstants.userHearthcareNum, n);
			break;
		case PushPrefConstants.YBPUSH_NEWFRIEND:
			// Example: stored 2 and n 3 gives 5, which is kept in the static field and passed to
			// both the contacts screen and the tab badge.
			newFriendNum = addCount(config, newFriendNumKey, n);
			if (newFriendCallback != null)
			{
				newFriendCallback.newFriendCount(newFriendNum);
			}
			if (tabs != null)
			{
				tabs.newTabFriendCount(newFriendNum);
			}
			// Returns early, so newMsgCount is not called for friend or space counts.
			return;
		case PushPrefConstants.YBPUSH_NEWSPACE:
			newSpaceNum = addCount(config, newSpaceNumKey, n);
			if (tabs != null)
			{
				tabs.newSpaceCount(newSpaceNum);
			}
			return;
		default:
			// Unknown types change nothing and notify nobody.
			return;
		}
		if (tabs != null)
		{
			tabs.newMsgCount();
		}
	}

	/** n more under the key; returns the new count. */
	private static int addCount(SmkConfig config, String key, int n)
	{
		// A missing key counts as 0, so the first push on a key stores n (1 for a push).
		int count = config.getInt(key, 0) + n;
		config.setInt(key, count);
		return count;
	}

	/**
	 * 打开对应列表时清零当前用户该类消息的数量，suffix 为 PushPrefConstants 中的后缀
	 */
	public static void clearCount(Context context, String suffix)
	{
		SmkConfig config = PreferenceConfig.getPreferenceConfig(context);
		config.loadConfig();
		// With no loaded config the count is left alone, but the main screen is still told to
		// refresh.
		if (config.isLoadConfig())
		{
			// The key is the prefix plus the user id plus the suffix, the same shape addCount
			// writes.
			config.setInt(PushPrefConstants.CurrentUser + config.getInt("UserId", -1) + suffix, 0);
		}
		if (MainActivity.getInstance() != null)
		{
			MainActivity.getInstance().newMsgCount();
		}
	}

	/**
	 * 取消订阅所有主题：先取得已订阅的主题列表，再全部取消订阅
	 */
	public static void unSubsribeAll()
	{
		// The application context outlives the two asynchronous callbacks below.
		final Context context = EJTApplication.getInstance();

		YunBaManager.getTopicList(context, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken mqttToken) 
			{
				try {
					// A result without a "topics" array throws JSONException, which is printed and
					// ends the attempt.
					JSONArray topicsArray = mqttToken.getResult().getJSONArray("topics");
					// Nothing is subscribed, so there is nothing to remove.
					if (topicsArray.length() == 0)
					{
						return;
					}
					// The topics are copied into a String array because unsubscribe takes them as
					// an array.
					String[] topics = new String[topicsArray.length()];
					for (int i = 0; i < topicsArray.length(); i++)
					{
						topics[i] = topicsArray.getString(i);
					}
					// One call covers every listed topic; its outcome is only logged.
					YunBaManager.unsubscribe(context, topics, new IMqttActionListener() {
						@Override
						public void onFailure(IMqttToken asyncActionToken,
								Throwable exception) {
							Log.d("unSubscribe all topics", "unSubscribe topic failed");
						}

						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							Log.d("unSubscribe all topics", "unSubscribe topic succeed");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) 
			{
				// If the list cannot be fetched, every subscription stays in place.
				Log.d("unSubscribe all topics", "get topic list failed");
			}
		});
	}
}
