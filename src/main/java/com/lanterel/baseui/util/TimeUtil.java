/*
 * Calendar and time-formatting helpers that work in the device's default time zone and locale;
 * inToday builds on getTodayStart.
 */
package com.lanterel.baseui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static int getHour() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static  boolean inToday(long time){
		long todayStart =getTodayStart();
		// Uses a half-open range (start, start + 24h]: exactly midnight today is excluded, while
		// exactly midnight tomorrow is included.
		return time>todayStart && time <= todayStart+ Constants.DAY_MILLISECONDS;
	}

	/**
	 * Returns today's local midnight in epoch milliseconds, found by zeroing every field below the
	 * day.
	 */
	public static long getTodayStart() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND,0);
		return cal.getTimeInMillis();
	}


	//yyyy, MM or M, dd or d, kk or k, mm or m, ss or s
	public static String getTime(long time,String format){
		Date nowTime = new Date(time);
		// A new formatter is built on each call, in the default time zone and locale; an invalid
		// pattern throws IllegalArgumentException.
		SimpleDateFormat sdf =new SimpleDateFormat(format);
		return sdf.format(nowTime);
	}
	public static String getTime(long time) {
		return getTime(time,"yyyy-MM-dd HH:mm:ss");
	}
}
