/*
 * Provides option letters indexed by position, 0 giving A and 25 giving Z, and two emptiness
 * checks that differ only in whether whitespace counts.
 */
package com.torririo.android.utils;

/**
 * 字符串工具类
 */
public class StrUtils {

	/**
	 * 选项字母，按选项位置取值
	 */
	public static final String[] LETTER = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * 是否为null或空串
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为null或去掉首尾空白后为空串
	 */
	public static boolean isNullTrim(String str) {
		return str == null || str.trim().length() == 0;
	}
}
