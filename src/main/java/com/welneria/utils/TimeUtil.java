package com.welneria.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in the chat lists and ids for outgoing chat messages.
 */
public class TimeUtil {

	/**
	 * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
	 */
	public static String getChatTime(long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMillis);
		Date date = time.getTime();
		if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		}
		if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/**
	 * A packet id from the current time to the millisecond, e.g. "20140305142233517". It is also
	 * used as the file name of a recorded voice message.
	 */
	public static String getMsgIdByTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
	}

}
