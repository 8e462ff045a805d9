package com.torririo.android.utils;

/**
 * 日志开关
 */
public class L {

	/**
	 * 是否输出日志
	 */
	public static boolean isDebug = true;

	public static void writeLogs(boolean writeLogs) {
		isDebug = writeLogs;
	}
}
