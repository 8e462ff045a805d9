/*
 * Worker started by GuideActivity. It logs the saved user in again when a network exists and
 * someone was logged in before. It then always opens MainActivity and closes the guide screen.
 */
package com.torririo.android.zsdx.activity;

import android.content.Intent;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.zsdx.UserManager;

import java.sql.SQLException;

/**
 * 登录检测
 * 
 */
class LoginCheckTask implements Runnable {

	final GuideActivity guideActivity;

	LoginCheckTask(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void run() {
		// 如果有网络，并且之前用户已经登录过，自动登录
		if (NetworkUtils.isNetConnected(guideActivity.getApplicationContext())) {
			if (UserManager.isLoggedIn()) {
				try {
					guideActivity.autoLogin();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// 跳转到主界面
		Intent intent = new Intent(guideActivity.getApplicationContext(), MainActivity.class);
		guideActivity.startActivity(intent);
		// 结束引导页面
		guideActivity.finish();
	}
}
