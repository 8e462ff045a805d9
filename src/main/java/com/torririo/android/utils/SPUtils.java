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
	 * 保存数据，按值的类型存储
	 */
	public static void putUSP(String key, Object value) {
		SharedPreferences.Editor editor = sp(MyApplication.getInstance()).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.apply();
	}

	/**
	 * 读取数据，按默认值的类型读取
	 */
	public static Object getUSP(String key, Object defaultObject) {
		SharedPreferences sp = sp(MyApplication.getInstance());
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/**
	 * 删除某个键
	 */
	public static void removeUSP(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}
}
