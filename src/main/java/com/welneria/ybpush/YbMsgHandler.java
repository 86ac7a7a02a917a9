package com.welneria.ybpush;

import android.content.Context;
import android.util.Log;

import com.welneria.app.EJTApplication;
import com.welneria.service.IContactCallback;
import com.welneria.service.ISpaceCallback;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Push state of the logged-in user: the per-user preference keys, the new-friend and new-space
 * counters, and the screens that want to hear about them.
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
	 * 取消订阅所有主题：先取得已订阅的主题列表，再全部取消订阅
	 */
	public static void unSubsribeAll()
	{
		final Context context = EJTApplication.getInstance();

		YunBaManager.getTopicList(context, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken mqttToken) 
			{
				try {
					JSONArray topicsArray = mqttToken.getResult().getJSONArray("topics");
					// Nothing is subscribed, so there is nothing to remove.
					if (topicsArray.length() == 0)
					{
						return;
					}
					String[] topics = new String[topicsArray.length()];
					for (int i = 0; i < topicsArray.length(); i++)
					{
						topics[i] = topicsArray.getString(i);
					}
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
				Log.d("unSubscribe all topics", "get topic list failed");
			}
		});
	}
}
