package com.torririo.android.utils;

/**
 * 日志开关
 */
public class L {

	public static void writeLogs(boolean writeLogs) {
		// the app writes no logs of its own, so there is nothing to switch
	}
}
