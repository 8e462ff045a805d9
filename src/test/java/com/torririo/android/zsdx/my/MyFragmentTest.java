/*
 * Drives the 我 tab: it shows the stored user's name and phone or a login label, and its rows open
 * user info, downloads, about, an update check and a cache clear. meTab opens MainActivity as the
 * app does, waits for the first tab's courses and the start-up update offer, and only then
 * switches tabs. Because that offer has already been taken from the started-activity queue, next
 * returns what the test's own click started.
 */
package com.torririo.android.zsdx.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.DownloadAppActivity;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.activity.my.AboutActivity;
import com.torririo.android.zsdx.activity.my.DownLoadCourseActivity;
import com.torririo.android.zsdx.activity.my.LoginActivity;
import com.torririo.android.zsdx.activity.my.UserCententActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyFragmentTest extends AppTestSupport {

	private MainActivity main;

	/** Main screen as the app opens it; once the first tab and the start-up update offer are in, switches to 我. */
	private View meTab() {
		// An explicit intent, as at app launch, so the start-up update check runs.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup().get();
		ListView courses = main.findViewById(R.id.smlvMainCourse);
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
		// The first activity started is the update offer; taking it here keeps it out of the
		// clicks' results.
		waitUntil(() -> next() != null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idle();
		return main.getSupportFragmentManager().findFragmentByTag("我").getView();
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Returns the class name of the activity this click started.
	 */
	private String clickAndGetStarted(View me, int id) {
		me.findViewById(id).performClick();
		return next().getComponent().getClassName();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string; returns it as a
	 * View.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void meTabShowsTheUserAndOpensItsScreens() {
		// Logs in on the server with the MD5 of the password, then stores the returned user with
		// that hash and sets the current id.
		String md5 = Md5Utils.Md5("study2024");
		User user = JsonClient.login("13800000001", md5).getObj();
		user.setUserPassword(md5);
		DatabaseHelper.getUserDao().create(user);
		UserManager.setUserId(user.getUserId());
		View me = meTab();
		assertEquals("张明", ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals("13800000001", ((TextView) me.findViewById(R.id.tv_my_phone)).getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
		assertEquals(UserCententActivity.class.getName(), clickAndGetStarted(me, R.id.rlyt_user_information));
		assertEquals(DownLoadCourseActivity.class.getName(), clickAndGetStarted(me, R.id.llyt_download));

		// The update check shows a progress dialog, which closes once the DownloadAppActivity
		// offer has started.
		me.findViewById(R.id.llyt_check_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Intent[] offer = new Intent[1];
		waitUntil(() -> (offer[0] = next()) != null);
		assertEquals(DownloadAppActivity.class.getName(), offer[0].getComponent().getClassName());
		assertFalse(progress.isShowing());
	}

	@Test
	public void storedIdWithoutStoredUserShowsLoginLabel() {
		// Only the id is set and no user row exists, so the tab treats the user as logged out and
		// user info opens LoginActivity.
		UserManager.setUserId("u1001");
		View me = meTab();
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.tv_my_name).getVisibility());
		assertFalse(UserManager.isLoggedIn());
		assertEquals(LoginActivity.class.getName(), clickAndGetStarted(me, R.id.rlyt_user_information));
	}

	@Test
	public void clearCacheKeepsDownloadedCourses() {
		View me = meTab();
		downloadCourse("c101");
		// Stores a page of server courses beside the downloaded c101, so the clear has something
		// to remove.
		for (Course course : JsonClient.getCourse(2, 0, 0, "")) {
			DatabaseHelper.getCourseDao().createOrUpdate(course);
		}
		assertTrue(DatabaseHelper.getCourseUnitDao().countOf() > 0);
		// Clearing asks first. By the time 确定 returns, only the downloaded course c101, no units
		// and its download state are left, while the progress dialog is still showing.
		me.findViewById(R.id.llyt_clear_cache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(find(confirm.getWindow().getDecorView(), "确定要清理缓存数据吗？") != null);
		find(confirm.getWindow().getDecorView(), "确定").performClick();
		assertFalse(confirm.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(1, DatabaseHelper.getCourseDao().countOf());
		assertEquals("c101", DatabaseHelper.getCourseDao().queryForAll().get(0).getCourseId());
		assertEquals(0, DatabaseHelper.getCourseUnitDao().countOf());
		assertEquals(1, DatabaseHelper.getDlstateDao().countOf());
		// Advancing the main looper by one second lets the delayed dismissal run and the toast
		// appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(progress.isShowing());
		assertEquals("缓存数据已经全部清理掉了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensFromMeTab() {
		View me = meTab();
		me.findViewById(R.id.llyt_about).performClick();
		Intent intent = next();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// Builds AboutActivity from the captured intent to check that its content shows 知识导学.
		Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertTrue(find(about.findViewById(android.R.id.content), "知识导学") != null);
	}
}
