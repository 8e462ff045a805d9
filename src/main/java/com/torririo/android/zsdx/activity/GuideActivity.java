/*
 * Start-up screen with no layout of its own. onCreate fetches the user DAO, then starts the cache
 * upload and the login check on two separate threads, with no fixed order between them. The login
 * thread calls back into autoLogin and then moves on to the main screen.
 */
package com.torririo.android.zsdx.activity;

import android.os.Bundle;

import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

/**
 * 引导页面（检查缓存上传、自动登录）
 * 
 */
public class GuideActivity extends BaseActivity {

	private RuntimeExceptionDao<User, Integer> userDao;

	/**
	 * 自动登录程序
	 * @throws SQLException
	 */
	protected void autoLogin() throws SQLException {
		// 从数据库查询用户信息
		List<User> users = userDao.queryBuilder().where().eq("userId", UserManager.getUserId()).query();
		if (users != null && users.size() > 0) {
			// 获取用户信息
			User user = users.get(0);
			// 登录操作刷新状态码
			refreshCode = JsonClient.login(user.getUserPhone(), user.getUserPassword()).getStatus();
			// 状态码为501或502时注销账号，注销成功则清除本地登录状态
			if (refreshCode == PubData.ADM_OR_PWD_ERR || refreshCode == PubData.USER_NOT_EXIST) {
				// The local login state is cleared only when the server confirms the logout. A
				// failed logout leaves the user still marked as logged in.
				if (JsonClient.userLogout(user.getUserId()) == PubData.OK) {
					UserManager.logout();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before the login thread starts, because autoLogin reads it on that
		// thread.
		userDao = DatabaseHelper.getUserDao();
		// 检查并上传缓存数据
		Thread cacheUpload = new Thread(new CacheUploadTask(this));
		cacheUpload.start();
		// 检查用户是否已经登录，如果用户已经登录，执行自动登录操作
		Thread loginCheck = new Thread(new LoginCheckTask(this));
		loginCheck.start();
	}
}
