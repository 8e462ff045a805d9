/*
 * Shows a toast with the given text for the short or long system duration; each call creates a new
 * toast and shows it at once.
 */
package com.torririo.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

	/**
	 * 短时间显示
	 */
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示
	 */
	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
