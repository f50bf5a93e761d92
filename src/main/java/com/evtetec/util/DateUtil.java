/*
 * Formats, parses and shifts dates. Each call creates its own SimpleDateFormat, because that class
 * is not safe to share between threads, and yyyy-MM-dd HH:mm:ss is used when no pattern is given.
 */
package com.evtetec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式解析日期，格式为 null 时用 yyyy-MM-dd HH:mm:ss；无法解析时为 null
	 */
	public static Date getDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date addDateDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar carries over into months and years, so day 30 of a 31-day month plus 3 days
		// gives day 2 of the next month; a negative count goes back.
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return formatDateTime(new Date(), DEFAULT_PATTERN);
	}
}
