/*
 * Stores user values as strings in a private SharedPreferences file named user_info, using the
 * application instance for reads and writes and a caller's context for removal.
 */
package com.torririo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torririo.android.zsdx.MyApplication;

/**
 * SharedPreferences 工具类（用户信息）
 */
public class SPUtils {

	/**
	 * 用户信息保存的文件名
	 */
	private static final String USER_FILE_NAME = "user_info";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(USER_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据（字符串）
	 */
	public static void putUSP(String key, Object value) {
		// Values are stored through toString, so a number put here comes back as a string; apply
		// writes in the background.
		sp(MyApplication.getInstance()).edit().putString(key, value == null ? null : value.toString()).apply();
	}

	/**
	 * 读取数据（字符串）
	 */
	public static Object getUSP(String key, Object defaultObject) {
		// defaultObject must be a String or null, because it is cast before the lookup.
		return sp(MyApplication.getInstance()).getString(key, (String) defaultObject);
	}

	/**
	 * 删除某个键
	 */
	public static void removeUSP(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}
}
