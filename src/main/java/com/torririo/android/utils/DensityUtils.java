/*
 * Converts dp to pixels by density, rounding to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
 * 0.5 = 5.0, which becomes 5.
 */
package com.torririo.android.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtils {

	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
