/*
 * Serializes any object to JSON text, using a new default Gson instance on each call.
 */
package com.torririo.android.utils;

import com.google.gson.Gson;

/**
 * JSON 工具类
 */
public class JsonUtils {

	/**
	 * 对象转为JSON文本
	 */
	public static String beanToJson(Object bean) {
		return new Gson().toJson(bean);
	}
}
