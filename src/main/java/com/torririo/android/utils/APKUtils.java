/*
 * Reads this app's versionCode from the PackageManager through the application instance, and
 * returns 0 when the package lookup throws NameNotFoundException.
 */
package com.torririo.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torririo.android.zsdx.MyApplication;

/**
 * 应用信息工具类
 */
public class APKUtils {

	/**
	 * 当前应用的版本号，获取失败返回0
	 */
	public static int getVersionCode() {
		Context context = MyApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
