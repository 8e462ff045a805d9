/*
 * Tests of changing a logged-in user's password. open() logs in through the 我 tab, opens the user
 * centre from the user row and follows its 修改密码 row to UpdatePassWordActivity. submit fills the
 * old, new and repeated fields in FIELDS order. Success stores the MD5 of the new password and
 * closes the screen; each refusal leaves the stored hash at the MD5 of the login password.
 */
package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.*;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdatePassWordActivityTest extends LoginSupport {

	private static final int[] FIELDS = { R.id.edit_old_password, R.id.edit_new_password, R.id.edit_repeat_new_password };

	/** Logs in, opens the user centre and taps 修改密码. */
	private UpdatePassWordActivity open() {
		loggedIn();
		UserCententActivity centre = tapUser(UserCententActivity.class);
		centre.findViewById(R.id.rlly_change_pwd).performClick();
		return started(centre, UpdatePassWordActivity.class);
	}

	/**
	 * The single stored user's password hash.
	 */
	private static String stored() {
		return DatabaseHelper.getUserDao().queryForAll().get(0).getUserPassword();
	}

	@Test
	public void changesAndStoresThePassword() {
		UpdatePassWordActivity change = open();
		submit(change, R.id.btn_submit, FIELDS, "study2024", "learn2025", "learn2025");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// The request names the logged-in user.
		assertEquals("u1001", server.received("changePasswd").get(0).path("userId").asText());
		assertEquals(Md5Utils.Md5("learn2025"), stored());
	}

	@Test
	public void refusesEmptyMismatchedAndWrongOld() {
		UpdatePassWordActivity change = open();
		submit(change, R.id.btn_submit, FIELDS, "", "learn2025", "learn2025");
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		submit(change, R.id.btn_submit, FIELDS, "study2024", " ", " ");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		submit(change, R.id.btn_submit, FIELDS, "study2024", "learn2025", "learn2026");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// An empty old password, a blank new one and a mismatch are all refused with no
		// changePasswd request.
		assertTrue(server.received("changePasswd").isEmpty());
		submit(change, R.id.btn_submit, FIELDS, "study2023", "learn2025", "learn2025");
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		// A wrong old password keeps the screen open and the stored hash unchanged.
		assertEquals(Md5Utils.Md5("study2024"), stored());
	}
}
