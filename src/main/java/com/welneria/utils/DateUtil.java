/*
 * Converts between epoch milliseconds and text in four fixed patterns, and re-formats strings from
 * the full pattern into shorter ones. Each pattern has one shared static SimpleDateFormat built
 * with the default locale and, by that class's default, the default time zone. The parsing helpers
 * never throw on bad text: a ParseException is printed and the current time is used instead. An
 * unreadable string therefore looks like "now".
 */
package com.welneria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
	// HH 24小时格式 ; hh 12小时格式
	public final static String FORMAT_TARGET_TIME1 = "yyyy-MM-dd HH:mm:ss";

	public final static String FORMAT_TARGET_TIME2 = "yy-MM-dd HH:mm";

	public final static String FORMAT_TARGET_TIME3 = "yy-MM-dd";
	
	/**
	 * Same fields as pattern 2, but with three spaces between date and time.
	 */
	public final static String FORMAT_TARGET_TIME4 = "yy-MM-dd   HH:mm";

	public final static SimpleDateFormat formatByTimeMillis1 = new SimpleDateFormat(FORMAT_TARGET_TIME1, Locale.getDefault());
	
	public final static SimpleDateFormat formatByTimeMillis2 = new SimpleDateFormat(FORMAT_TARGET_TIME2, Locale.getDefault());

	public final static SimpleDateFormat formatByTimeMillis3 = new SimpleDateFormat(FORMAT_TARGET_TIME3, Locale.getDefault());
	
	public final static SimpleDateFormat formatByTimeMillis4 = new SimpleDateFormat(FORMAT_TARGET_TIME4, Locale.getDefault());

	public static String formatDateByTimeMillis1(long currentTimeMillis)
	{
		return formatByTimeMillis1.format(new Date(currentTimeMillis));
	}
	
	public static String formatDateByTimeMillis2(long currentTimeMillis)
	{
		return formatByTimeMillis2.format(new Date(currentTimeMillis));
	}

	public static String formatDateByTimeMillis3(long currentTimeMillis)
	{
		return formatByTimeMillis3.format(new Date(currentTimeMillis));
	}
	
	public static String formatDateByTimeMillis4(long currentTimeMillis)
	{
		return formatByTimeMillis4.format(new Date(currentTimeMillis));
	}

	/**
	 * Seconds are not in the pattern, so any parsed result falls on a whole minute.
	 */
	public static long formatStrDateToLong2(String sourceDate)
	{

		long currentTimeMillis = 0L;
		try
		{
			currentTimeMillis = formatByTimeMillis2.parse(sourceDate).getTime();
		} catch (ParseException e)
		{
			e.printStackTrace();
			currentTimeMillis = System.currentTimeMillis();
		}
		return currentTimeMillis;
	}

	/**
	 * On failure this returns the current time rather than 0, so a caller cannot tell a bad string
	 * from a real value.
	 */
	public static long formatStrDateToLong1(String sourceDate)
	{

		long currentTimeMillis = 0L;
		try
		{
			currentTimeMillis = formatByTimeMillis1.parse(sourceDate).getTime();
		} catch (ParseException e)
		{
			e.printStackTrace();
			currentTimeMillis = System.currentTimeMillis();
		}
		return currentTimeMillis;
	}

	/**
	 * Reads the full "yyyy-MM-dd HH:mm:ss" form and returns it with a two-digit year and no
	 * seconds.
	 */
	public static String convertTime(String datemodified)
	{
		Date date=null;
		try
		{
			date = formatByTimeMillis1.parse(datemodified);
			return formatDateByTimeMillis2(date.getTime());
		} catch (ParseException e)
		{
			e.printStackTrace();
			return formatDateByTimeMillis2(System.currentTimeMillis());
		}
		
	}
	  /** 返回  { yy-MM-dd   HH:mm }    */
	public static String convertTimeLongDistance(String datemodified)
	{
		Date date=null;
		try
		{
			date = formatByTimeMillis1.parse(datemodified);
			return formatDateByTimeMillis4(date.getTime());
		} catch (ParseException e)
		{
			e.printStackTrace();
			return formatDateByTimeMillis4(System.currentTimeMillis());
		}
		
	}

	/**
	 * Parses and formats with the same pattern, so well-formed input comes back in that pattern,
	 * while text that fails to parse yields today's date.
	 */
	public static String convertDate(String datemodified)
	{
		try
		{
			Date date = formatByTimeMillis3.parse(datemodified);
			return formatDateByTimeMillis3(date.getTime());
		} catch (ParseException e)
		{
			e.printStackTrace();
			return formatDateByTimeMillis3(System.currentTimeMillis());
		}
	}

}
