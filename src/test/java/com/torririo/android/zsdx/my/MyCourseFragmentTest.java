/*
 * Drives the 首页 tab's course list. Tapping a course that has not been downloaded starts a
 * download: on mobile data it asks first, offline it only warns, and once the package is stored it
 * opens LearningUnitActivity. A downloaded course opens at once. A pull down drops courses the
 * server has withdrawn, and a pull up pages from the oldest time shown. Logged-in rows get a swipe
 * menu to move a course to the top or delete it, and deleting also removes its download.
 */
package com.torririo.android.zsdx.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.mycourse.LearningUnitActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCourseFragmentTest extends CourseScreens {

	private void start() {
		start(0, R.id.smlvMainCourse);
	}

	/**
	 * Lays the list out first so the row views exist. Returns the LearningUnitActivity intent the
	 * tap started, or null when the tap led to a dialog or a download instead.
	 */
	private Intent tap(int row) {
		layout(list);
		list.performItemClick(list.getChildAt(row), row, row);
		return started(main, LearningUnitActivity.class);
	}

	@Test
	public void userTapOnChosenCourseDownloadsItThenOpensItsUnits() {
		logIn();
		start();
		assertEquals(Arrays.asList("Java 编程入门"), titles(list));
		// Null because c101 has not been downloaded yet: the tap starts the download, and the
		// activity follows only once the download is done.
		assertNull(tap(0));
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found.
		waitUntil(() -> (next[0] = started(main, LearningUnitActivity.class)) != null);
		assertEquals("c101", next[0].getStringExtra("id"));
		assertEquals("Java 编程入门", next[0].getStringExtra("title"));
		assertTrue(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101/c101.json").exists());
		assertEquals(1, DatabaseHelper.getDlstateDao().queryForAll().size());
	}

	@Test
	public void tapWithoutDownloadAsksOnMobileWarnsOfflineAndOpensDownloadedOnes() {
		start();
		assertEquals(Arrays.asList("Java 编程入门", "Python 数据分析", "网络安全概论"), titles(list));
		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data, the tap on row 1 (c102) only asks; no getAllCoursePoint request goes out
		// until 确定 is pressed.
		assertNull(tap(1));
		assertTrue(dialogShows("当前不是WIFI环境是否继续加载课件？"));
		assertTrue(server.received("getAllCoursePoint").isEmpty());
		press("确定");
		waitUntil(() -> "课程加载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("c102", server.received("getAllCoursePoint").get(0).get("courseId").asText());
		// With network -1 there is no connection, so the tap only shows 未连接网络.
		network(-1);
		assertNull(tap(0));
		assertTrue(dialogShows("未连接网络"));
		// Once c101 is stored, the tap opens its units at once, even offline.
		downloadCourse("c101");
		assertEquals("c101", tap(0).getStringExtra("id"));
	}

	@Test
	public void pullDownDropsWithdrawnCoursesAndPullUpPagesFromTheOldestShown() {
		for (int i = 1; i <= 9; i++) {
			// Nine stored courses whose times count down from 1700000000000 - 1, so they are all
			// older than the server's courses.
			Course old = new Course("k" + i, "旧课程" + i, "", "", 1, 0, "", 1700000000000L - i, 0, 1, 0, 0, 0, "");
			DatabaseHelper.getCourseDao().create(old);
		}
		start();
		waitUntil(() -> list.getCount() == 10 && titles(list).get(0).equals("Java 编程入门"));
		server.withdrawCourse("c102");
		assertEquals("刷新成功", pull(300));
		assertNull(DatabaseHelper.getCourseDao().queryForEq("courseId", "c102").stream().findAny().orElse(null));
		assertEquals("加载成功", pull(-300));
		assertEquals(11, list.getCount());
		List<JsonNode> asked = server.received("getCourse");
		// The request equals k8's time, so it pages on from k8, the oldest row shown before this
		// pull.
		assertEquals(1700000000000L - 8, asked.get(asked.size() - 1).get("pageTime").asLong());
		assertEquals("没有更多数据", pull(-300));
	}

	@Test
	public void noPublicCourseShowsNoData() {
		// With every public course withdrawn, the keep-out hint shows 暂无数据, and a pull down
		// reports the same.
		for (String id : new String[] { "c101", "c102", "c105" }) {
			server.withdrawCourse(id);
		}
		start();
		View hint = main.findViewById(R.id.keepOutHint);
		assertTrue(hint.isShown());
		assertEquals("暂无数据", ((TextView) hint).getText().toString());
		assertEquals("暂无数据", pull(300));
	}

	@Test
	public void userMovesACourseToTheTopAndDeletesOne() throws Exception {
		logIn();
		downloadCourse("c101");
		// Both courses are chosen on the server before start, so the list loads three chosen
		// courses.
		JsonClient.chooseCourse("c102");
		JsonClient.chooseCourse("c105");
		start();
		waitUntil(() -> list.getCount() == 3);
		// 置顶 on row 2 (c105) moves it to the top and stores order 1. On the top row it only shows
		// a toast, and a later refresh keeps the stored order.
		menu(list, 2, "置顶");
		assertEquals(Arrays.asList("网络安全概论", "Java 编程入门", "Python 数据分析"), titles(list));
		assertEquals(1, DatabaseHelper.getCourseDao().queryForEq("courseId", "c105").get(0).getOrder());
		menu(list, 0, "置顶");
		assertEquals("课程已经在最顶端了", ShadowToast.getTextOfLatestToast());
		assertEquals("刷新成功", pull(300));
		assertEquals(Arrays.asList("网络安全概论", "Java 编程入门", "Python 数据分析"), titles(list));
		// Row 1 is now c101. Deleting it sends deleteMyCourse with the user and course ids,
		// removes the download folder and download state, and keeps the course row with isSelect
		// 0.
		menu(list, 1, "删除");
		assertTrue(dialogShows("确定要删除该课程吗？"));
		press("确定");
		waitUntil(() -> list.getCount() == 2);
		assertEquals("u1001", server.received("deleteMyCourse").get(0).get("userId").asText());
		assertEquals("c101", server.received("deleteMyCourse").get(0).get("courseId").asText());
		assertFalse(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101").exists());
		assertTrue(DatabaseHelper.getDlstateDao().queryForAll().isEmpty());
		assertEquals(0, DatabaseHelper.getCourseDao().queryForEq("courseId", "c101").get(0).getIsSelect());
	}

	@Test
	public void guestRowsHaveNoSwipeMenuUntilLogin() {
		start();
		assertEquals(View.GONE, find(list.getChildAt(0), "删除").getVisibility());
		logIn();
		// The list does not reload on its own after logIn, so the reload is asked for through the
		// static instance.
		MyCourseFragment.instance.reloadCourses();
		waitUntil(() -> list.getCount() == 1);
		layout(list);
		// Logged-in rows get 80-wide menu items, whereas for a guest 删除 is GONE.
		assertEquals(80, find(list.getChildAt(0), "删除").getLayoutParams().width);
		assertEquals(80, find(list.getChildAt(0), "置顶").getLayoutParams().width);
	}

	@Test
	public void learnProgressCountsUpToTheChapterCount() {
		logIn();
		downloadCourse("c101");
		start();
		tap(0);
		// Each call after opening a course raises the learn count by one, up to the chapter count
		// of 2: one call shows 1/2, and three calls still show 2/2.
		MyCourseFragment.instance.updateLearnProgress();
		layout(list);
		assertEquals("1/2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_chapter)).getText().toString());
		MyCourseFragment.instance.updateLearnProgress();
		MyCourseFragment.instance.updateLearnProgress();
		layout(list);
		assertEquals("2/2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_chapter)).getText().toString());
		assertEquals(2, DatabaseHelper.getCourseDao().queryForEq("courseId", "c101").get(0).getLearnCount());
	}
}
