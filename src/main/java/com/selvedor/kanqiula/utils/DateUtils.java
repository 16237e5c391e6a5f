/*
 * Formats and parses the app's date strings with SimpleDateFormat under Locale.CHINA. Server times
 * are cut from "yyyy-MM-dd HH:mm:ss" at fixed character positions, match clocks are computed
 * against the current time, and chat timestamps are compared as counts of seconds. Several public
 * methods are plain aliases of getCurrentTime or substring.
 */
package com.selvedor.kanqiula.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化。服务器的时间是"yyyy-MM-dd HH:mm:ss"(本地时间)，聊天的send_time是秒数字符串。
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";
	/** 聊天里两条消息相隔超过这么多秒才再显示时间 */
	private static final long SHOW_TIME_GAP = 5 * 60;

	private static String format(Date date, String pattern) {
		// A new formatter is made on every call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 下拉刷新头部的"最后更新"文字 */
	public static String getCurrentTime() {
		return "最后更新：" + format(new Date(), "yyyy-MM-dd HH:mm");
	}

	public static String getCurrentTimeString() {
		return getCurrentTime();
	}

	public static String getLastUpdated() {
		return getCurrentTime();
	}

	public static String formatNow() {
		return getCurrentTime();
	}

	/** "yyyy-MM-dd HH:mm:ss"转成Date，解析不了时为null */
	public static Date parseDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			// Strings longer than ten characters use the full pattern and others are parsed as a
			// bare date, e.g. "2016-05-01" has exactly 10 characters and takes the date pattern.
			return new SimpleDateFormat(time.length() > 10 ? FULL : DAY, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 比赛列表分组用的日子，如"2016年05月01日 星期日" */
	public static String formatDay(Date date) {
		// A null date, such as one from an unparsable title string, gives an empty string.
		return date == null ? "" : format(date, "yyyy年MM月dd日 EEEE");
	}

	/** 今天前后offset天的日期"yyyy-MM-dd" */
	public static String getDateString(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls over months and years, so an offset of 1 on the last day of a month gives
		// the first day of the next month.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return format(c.getTime(), DAY);
	}

	/** 赛果页标题：dateString("yyyy-MM-dd")显示成"2016年05月01日 星期日" */
	public static String formatTitle(String dateString) {
		return formatDay(parseDate(dateString));
	}

	/** 只取日期部分"yyyy-MM-dd" */
	public static String formatDate(String time) {
		return substring(time, 0, 10);
	}

	/** 比赛详情的开赛时间"MM-dd HH:mm" */
	public static String formatMatchTime(String time) {
		// Characters 5 to 16 of "2016-05-01 19:30:00" give "05-01 19:30".
		return substring(time, 5, 16);
	}

	/** 分析的发表时间"MM-dd HH:mm" */
	public static String formatTime(String time) {
		return substring(time, 5, 16);
	}

	/** 截取time的[start, end)，不够长时截到末尾 */
	public static String substring(String time, int start, int end) {
		// Null, or a string no longer than start, gives ""; a short string is cut at its end, e.g.
		// substring("2016-05", 5, 16) gives "05".
		if (time == null || time.length() <= start) {
			return "";
		}
		return time.substring(start, Math.min(end, time.length()));
	}

	public static String subString(String time, int start, int end) {
		return substring(time, start, end);
	}

	public static String extractTime(String time, int start, int end) {
		return substring(time, start, end);
	}

	/**
	 * 进行中比赛的时钟，如"23'"。startTime是本半场开始的时间，下半场从45分钟算起；
	 * 超过半场的45分钟显示"45+'"或"90+'"。
	 */
	public static String formatElapsed(String startTime, boolean secondHalf) {
		Date start = parseDate(startTime);
		if (start == null) {
			return "";
		}
		// Adding one makes the first minute show as 1', e.g. 22 minutes 30 seconds after the half
		// began gives 22 + 1 = 23'.
		long minute = (System.currentTimeMillis() - start.getTime()) / 60000 + 1;
		// A start time in the future gives a negative minute, which is raised to 1.
		if (minute < 1) {
			minute = 1;
		}
		// Past 45 the clock stays at 45+' or 90+'; in the second half a minute of 10 shows as 55'.
		if (minute > 45) {
			return (secondHalf ? "90" : "45") + "+'";
		}
		return (secondHalf ? minute + 45 : minute) + "'";
	}

	/** 两条聊天消息(秒数)相隔超过5分钟时，新消息上要显示时间 */
	public static boolean needShowTime(String sendTime, String lastSendTime) {
		try {
			// Both values are in seconds, so the gap is 300; messages exactly 300 seconds apart do
			// not show a time.
			return Long.parseLong(sendTime) - Long.parseLong(lastSendTime) > SHOW_TIME_GAP;
		} catch (NumberFormatException e) {
			// A null or non-numeric value on either side shows the time.
			return true;
		}
	}
}
