/*
 * Holds the logged-in user's id in shared preferences plus a static cached copy; a user counts as
 * logged in when that id is non-blank.
 */
package com.torririo.android.zsdx;

import com.torririo.android.utils.SPUtils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;

/**
 * 用户管理类 用来提供用户登录相关的操作
 * 
 */
public class UserManager {

	private static String userId;

	public static boolean refreshFlag = false;

	public static String getUserId() {
		// A null or blank copy triggers a reread; with no stored id the empty default is cached
		// and isLoggedIn returns false.
		if (StrUtils.isNullTrim(userId)) {
			userId = (String) SPUtils.getUSP("user_id", "");
		}
		return userId;
	}

	public static void setUserId(String userId) {
		// Dropping the copy makes the next getUserId reread the value just stored.
		UserManager.userId = null;
		SPUtils.putUSP("user_id", userId);
	}

	public static boolean isLoggedIn() {
		return !StrUtils.isNullTrim(getUserId());
	}

	public static void logout() {
		// 删除UserTable中的数据
		DatabaseHelper.deleteCatcheData(User.class);

		// 删除本地的登录信息
		SPUtils.removeUSP(MyApplication.getInstance(), "user_id");
		userId = null;
	}
}
