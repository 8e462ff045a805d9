/*
 * Tests the start screen's work on launch: with a network it uploads saved exam papers and cached
 * learning records, logs the stored user in again and moves on to MainActivity. Without a network
 * it keeps all of it, and a refused auto-login logs the user out and deletes the stored row. logIn
 * and leaveWork set up the state the app would leave, and startGuide launches the screen and waits
 * for its hand-over.
 */
package com.torririo.android.zsdx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torririo.android.utils.CrashHandler;
import com.torririo.android.utils.Md5Utils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.LearningRecordCache;
import com.torririo.android.zsdx.model.User;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestSupport {

	/**
	 * One exam paper as a JSON array, the form appendFileToSDCard merges into.
	 */
	private static final String PAPER = "[{\"courseId\":\"c101\",\"type\":2,\"userId\":\"u1001\",\"courseUnits\":[]}]";
	private final File test = new File(SDCardUtils.COURSE_TEST_DIR + "test.json");
	private final File testStudy = new File(SDCardUtils.COURSE_TEST_DIR + "testStudy.json");

	/**
	 * Removes the paper files after each test, so the next test starts with no pending papers.
	 */
	@After
	public void dropPapers() {
		test.delete();
		testStudy.delete();
	}

	/** Stores the user as LoginActivity does after a successful login. */
	private static User logIn(String phone, String password) {
		String md5 = Md5Utils.Md5(password);
		// The MD5 is set on the user before it is saved, so the stored row carries the hashed
		// password.
		User user = JsonClient.login(phone, md5).getObj();
		user.setUserPassword(md5);
		DatabaseHelper.getUserDao().create(user);
		UserManager.setUserId(user.getUserId());
		return user;
	}

	private void leaveWork() {
		SDCardUtils.writerString2File(PAPER, test);
		SDCardUtils.writerString2File(PAPER, testStudy);
		DatabaseHelper.getLRCDao().create(new LearningRecordCache("c101", "Java 编程入门", "u1011", "第一单元"));
		server.reset();
	}

	private static void startGuide() {
		// setup creates, starts and resumes the screen; waitUntil then runs the main looper until
		// the next activity has been started.
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void startUploadsPendingWorkLogsInAgainAndOpensMain() {
		logIn("13800000001", "study2024");
		leaveWork();
		startGuide();
		// The uploads run off the main thread, so the test waits for both files and the record
		// cache to empty instead of checking at once.
		waitUntil(() -> !test.exists() && !testStudy.exists() && DatabaseHelper.getLRCDao().countOf() == 0);
		// Two sendExam requests, one per paper file, each carrying PAPER.
		assertEquals(2, server.received("sendExam").size());
		assertEquals("c101", server.received("sendExam").get(0).get(0).path("courseId").asText());
		assertEquals("u1011", server.received("learnRecord").get(0).path("chapterId").asText());
		assertEquals("13800000001", server.received("userLogin").get(0).path("userPhone").asText());
		assertTrue(UserManager.isLoggedIn());
		assertEquals(1, DatabaseHelper.getUserDao().countOf());
		// what MyApplication set up
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void offlineStartKeepsPendingWorkAndTheUser() {
		logIn("13800000001", "study2024");
		leaveWork();
		// -1 removes the active network, so the start screen uploads nothing and makes no login
		// request.
		network(-1);
		startGuide();
		// Runs anything still posted, so the checks below see the settled state.
		idle();
		assertTrue(test.exists() && testStudy.exists());
		assertEquals(1, DatabaseHelper.getLRCDao().countOf());
		assertTrue(server.received("sendExam").isEmpty() && server.received("userLogin").isEmpty());
		assertTrue(UserManager.isLoggedIn());
	}

	@Test
	public void autoLoginLogsOutOnWrongPasswordOrUnknownUser() {
		// 501: the password was changed elsewhere since it was stored
		User user = logIn("13800000001", "study2024");
		// Changes the password on the server only; the stored hash stays the old one, so the next
		// auto-login is refused.
		assertEquals(200, JsonClient.changePasswd("u1001", user.getUserPassword(), Md5Utils.Md5("other2024")));
		startGuide();
		assertFalse(UserManager.isLoggedIn());
		// A refused auto-login also deletes the stored user row and sends a logout for it.
		assertEquals(0, DatabaseHelper.getUserDao().countOf());
		assertEquals("u1001", server.received("userLogout").get(0).path("userId").asText());
		// 502: the stored phone is no longer known to the server
		user.setUserPhone("13700000009");
		// The first refusal deleted the row, so create can add it again under the same id.
		DatabaseHelper.getUserDao().create(user);
		UserManager.setUserId(user.getUserId());
		startGuide();
		assertFalse(UserManager.isLoggedIn());
		// Each refusal sends one logout, two in all.
		assertEquals(2, server.received("userLogout").size());
	}
}
