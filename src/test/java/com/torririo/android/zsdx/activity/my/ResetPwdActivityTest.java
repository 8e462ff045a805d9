/*
 * Tests of the password-reset screen. Logging in as the user with phone 13900000002 does not log
 * that user in: LoginActivity instead starts ResetPwdActivity with the userId and pwd extras.
 * Submitting a new password there sends changePasswd, stores the user, logs them in and finishes
 * both screens. The second test builds ResetPwdActivity straight from those extras and checks
 * three refusals that are all caught before any request.
 */
package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.*;

import android.content.Intent;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends LoginSupport {

	/**
	 * Order matches the texts passed to submit: the new password, then its repeat.
	 */
	private static final int[] FIELDS = { R.id.edit_password, R.id.edit_repeat_password };

	@Test
	public void newPasswordLogsTheUserIn() {
		meTab();
		LoginActivity login = login(tapUser(LoginActivity.class), "13900000002", "123456");
		assertFalse(UserManager.isLoggedIn()); // not before the password is reset
		// No user row is stored until the reset succeeds.
		assertEquals(0, DatabaseHelper.getUserDao().countOf());
		ResetPwdActivity reset = started(login, ResetPwdActivity.class);
		assertEquals("u1002", reset.getIntent().getStringExtra("userId"));
		assertEquals("123456", reset.getIntent().getStringExtra("pwd"));
		submit(reset, R.id.btn_register, FIELDS, "654321", "654321");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing() && login.isFinishing());
		// oldPasswd is the MD5 of the pwd extra, and the stored password is the MD5 of the new
		// one.
		assertEquals(Md5Utils.Md5("123456"), server.received("changePasswd").get(0).path("oldPasswd").asText());
		assertEquals(Md5Utils.Md5("654321"), DatabaseHelper.getUserDao().queryForAll().get(0).getUserPassword());
		assertEquals("u1002", UserManager.getUserId());
		// MainActivity's 我 tab shows the reset user's name without being reopened.
		assertEquals("李华", text(main, R.id.tv_my_name));
	}

	@Test
	public void passwordsMustMatchAndBeNew() {
		Intent intent = new Intent().putExtra("userId", "u1002").putExtra("pwd", "123456");
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
		// Passwords of spaces count as empty.
		submit(reset, R.id.btn_register, FIELDS, " ", " ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit(reset, R.id.btn_register, FIELDS, "654321", "654320");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// A new password equal to the pwd extra is refused, and no changePasswd request is sent
		// for any of the three.
		submit(reset, R.id.btn_register, FIELDS, "123456", "123456");
		assertEquals("该密码与上次设置密码相同，请重新设置", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("changePasswd").isEmpty());
	}
}
