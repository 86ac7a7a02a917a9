/*
 * Asks the server for the count of new messages of every type since the current user's last poll.
 * It quits if the config cannot be loaded or has no UserId. Otherwise it reads the stored
 * last-update time, writes the current time back under the same key, and passes both times to
 * NewMsgCountRequest.
 */
package com.welneria.utils;

import android.content.Context;
import android.util.Log;

import com.welneria.action.request.msg.NewMsgCountRequest;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.Date;

/**
 * Keys stored per user. For example, user 42 uses "userid=42_lastUpdtTime": each poll asks for
 * what came since the previous one.
 */
public class GetNewMSgTask
{

	private static String userid;

	public static void getNewMsgTask(Context context)
	{

		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(context);
		mSmkConfig.loadConfig();
		if (!mSmkConfig.isLoadConfig())
		{
			return;
		}
		userid = String.valueOf(mSmkConfig.getInt("UserId",
				-1));
		if (userid.equals("-1"))
		{
			return;
		}
		/***
		 * 获取userid 如果是新用户，那么上次更新时间取当前时间
		 * **/
		String usertimekey = "userid=" + userid + "_lastUpdtTime";
		String userRequestKey = "userid=" + userid + "_lastUpdtTime";
		long nowTime = new Date().getTime();
		String nowTimeString = DateUtil.formatDateByTimeMillis1(nowTime);
		if (mSmkConfig.isLoadConfig())
		{
			// The default is the current time, so a user's first poll asks for the empty range
			// from now to now.
			String lastUpdate = mSmkConfig.getString(usertimekey, nowTimeString);
			// This is written before the request is made, so the next poll starts from this time
			// whatever the request's outcome.
			mSmkConfig.setString(userRequestKey, nowTimeString);
			String type = "all";

			Log.v("request Time -- 新消息请求时间", nowTimeString);
			NewMsgCountRequest.getNewMsgCountNew(userid, type, lastUpdate,
					nowTimeString, context);
		}

	}
}
