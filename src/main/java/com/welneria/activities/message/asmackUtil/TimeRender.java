/*
 * Formats the current time with a caller-given pattern under the China locale; getDateTime fixes
 * the pattern to year-month-day hour:minute:second.
 */
package com.welneria.activities.message.asmackUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 处建立时间显示的格式类。有显示日期和显示日期并时分秒两个格式
 */
public class TimeRender {
	private static SimpleDateFormat formatBuilder;

	public static String getDate(String format) {
		formatBuilder = new SimpleDateFormat(format, Locale.CHINA);
		return formatBuilder.format(new Date());
	}

	public static String getDateTime() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}
}
