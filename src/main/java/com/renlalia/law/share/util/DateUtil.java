/*
 * Formats dates as text in fixed patterns and turns a time in milliseconds into a short label of
 * how long ago it was.
 */
package com.renlalia.law.share.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。时间文本都是 yyyy-MM-dd HH:mm:ss，按文本比较即按时间先后
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间
	 */
	public static String getDate() {
		return date2Str(new Date());
	}

	/**
	 * 毫秒数转为时间文本
	 */
	public static String getDay(long millis) {
		return date2Str(new Date(millis));
	}

	public static String date2Str(Date date) {
		// SimpleDateFormat instances must not be shared between threads, so each call makes its
		// own.
		return new SimpleDateFormat(PATTERN).format(date);
	}

	/**
	 * 可作文件名的时间文本
	 */
	public static String getStringForDate(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/**
	 * 距现在多久，如"5分钟前"
	 */
	public static String TimeDiff(long millis) {
		// Integer division rounds down: 90 minutes gives "1小时前" and 47 hours gives "1天前". A time
		// in the future gives a negative count and "刚刚", and from 30 days on the plain date is
		// shown.
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/**
	 * 时间文本只留日期
	 */
	public static String str2str(String str) throws ParseException {
		// Throws ParseException when str does not match the full pattern.
		return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(PATTERN).parse(str));
	}
}
