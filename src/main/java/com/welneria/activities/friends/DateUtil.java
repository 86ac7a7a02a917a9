/*
 * Reparses a "yyyy-MM-dd HH:mm:ss" timestamp string and formats it with the given pattern,
 * returning an empty string when parsing fails.
 */
package com.welneria.activities.friends;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	@SuppressLint("SimpleDateFormat")
	public static String StringToDateStr(String date,String format){
		String d = "";
		// The input must match this pattern. A ParseException is printed and leaves d as "".
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time;
		try {
			time = formatDate.parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			d = sdf.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
}
