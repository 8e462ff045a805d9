/*
 * Formats a millisecond timestamp with the caller's pattern in the default locale and time zone,
 * creating a new formatter on each call.
 */
package com.torririo.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

	/**
	 * 毫秒时间按格式转为字符串，如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String longToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}
}
