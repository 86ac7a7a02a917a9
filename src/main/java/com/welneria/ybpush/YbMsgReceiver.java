/*
 * Passes pushed messages on: for YunBaManager's message-received action only, it reads the topic
 * and body extras and hands them, with the context, to YbMsgHandler.handleMessage.
 */
package com.welneria.ybpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.yunba.android.manager.YunBaManager;

/**
 * 接收云巴推送的消息（主题和正文），交给 YbMsgHandler 处理
 */
public class YbMsgReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
		{
			YbMsgHandler.handleMessage(context, intent.getStringExtra(YunBaManager.MQTT_TOPIC),
					intent.getStringExtra(YunBaManager.MQTT_MSG));
		}
	}
}
