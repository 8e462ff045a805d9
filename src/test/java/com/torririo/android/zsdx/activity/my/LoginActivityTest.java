/*
 * Login tests built on LoginSupport. One logs in through the 我 tab and checks the toast, the
 * stored user, the request sent and the name shown on MainActivity. The other drives a single
 * LoginActivity through empty and malformed fields, a wrong password, an unknown user and an
 * offline attempt, reading each outcome from the latest toast and counting the userLogin requests
 * that reached the server.
 */
package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.*;

import android.view.View;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;

import java.net.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends LoginSupport {

	/** No active network, and no connection gets anywhere. */
	private void offline() {
		network(-1);
		unreachable();
	}

	@Test
	public void logsInAndShowsTheUserOnMe() {
		loggedIn();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The stored password is the MD5 of what was typed, and the request's userPasswd field
		// carries the same hash.
		assertEquals(Md5Utils.Md5("study2024"), DatabaseHelper.getUserDao().queryForAll().get(0).getUserPassword());
		assertEquals("u1001", UserManager.getUserId());
		assertEquals(Md5Utils.Md5("study2024"), server.received("userLogin").get(0).path("userPasswd").asText());
		assertEquals("张明", text(main, R.id.tv_my_name));
		assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void fieldChecksAndFailuresAreToldApart() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A phone made only of a space is treated as empty.
		login(login, " ", "study2024");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the phone check; none of these three attempts sends a request.
		login(login, "1380000000", "study2024");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("userLogin").isEmpty());

		login(login, "13800000001", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// After a wrong password the password field is emptied.
		assertEquals("", text(login, R.id.edit_password));
		login(login, "13700000000", "study2024");
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		offline();
		login(login, "13800000001", "study2024");
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		// Two requests: the wrong password and the unknown user; the offline attempt is stopped
		// before any request and the screen stays open.
		assertEquals(2, server.received("userLogin").size());
		assertFalse(UserManager.isLoggedIn());
		assertFalse(login.isFinishing());
	}
}
