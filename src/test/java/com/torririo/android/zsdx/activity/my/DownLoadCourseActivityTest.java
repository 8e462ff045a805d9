/*
 * Tests of the downloaded-course list with its swipe menu. Each test first stores course c101
 * through downloadCourse, then open() builds the activity and points the inherited list at its
 * swipe list view so titles and menu can read and drive it. Re-download, delete and reset all ask
 * a question in a dialog; confirm() checks that question, presses 确定 and waits until the progress
 * dialog that follows closes, advancing the main looper one second at each check. Results are read
 * from the server's recorded requests, the course folder and the download-state and course-unit
 * tables.
 */
package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.DownLoadState;
import com.torririo.android.zsdx.my.CourseScreens;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DownLoadCourseActivityTest extends CourseScreens {

	private ActivityController<DownLoadCourseActivity> screen;
	private DownLoadCourseActivity activity;

	private void open() {
		screen = Robolectric.buildActivity(DownLoadCourseActivity.class).setup();
		activity = screen.get();
		// list is inherited, and the helpers read it, so it must be set again after every open().
		list = activity.findViewById(R.id.smlv_listView);
	}

	/** Confirms the dialog shown and waits until the progress dialog closes and the list is read again. */
	private void confirm(String question) {
		assertTrue(dialogShows(question));
		press("确定");
		// The dialog shown right after the press is the progress dialog; it is closed by work that
		// runs on the main looper, which is why confirm() keeps idling it while waiting.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !progress.isShowing();
		});
	}

	@Test
	public void swipeRedownloadsACourse() {
		downloadCourse("c101");
		// Download time of the only stored course, kept to check that a re-download writes a later
		// time.
		long before = DatabaseHelper.getDlstateDao().queryForAll().get(0).getDownloadTime();
		open();
		assertEquals(Arrays.asList("Java 编程入门"), titles(list));
		menu(list, 0, "重新下载");
		confirm("确定要重新下载该课程吗？");
		// Two getAllCoursePoint requests: the download made before the screen opened and this
		// re-download; the course's JSON file is written again and the row stays.
		assertEquals(2, server.received("getAllCoursePoint").size());
		assertTrue(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101/c101.json").exists());
		assertTrue(DatabaseHelper.getDlstateDao().queryForAll().get(0).getDownloadTime() > before);
		assertEquals(Arrays.asList("Java 编程入门"), titles(list));

		menu(list, 0, "重新下载");
		assertTrue(dialogShows("确定要重新下载该课程吗？"));
		press("确定");
		screen.pause().stop().destroy(); // the user leaves while the course downloads again
		// The third request is the second re-download; waiting also for CourseDownloadThread to
		// end keeps that thread from running past the test, and idle() then runs what it posted.
		waitUntil(() -> server.received("getAllCoursePoint").size() == 3 && !running("CourseDownloadThread"));
		idle();
	}

	@Test
	public void swipeDeletesOneResetRemovesAllAndOfflineRedownloadIsRefused() {
		downloadCourse("c101");
		// c102 exists only as a download-state row, which gives the list a second title to keep
		// once c101 is deleted.
		DatabaseHelper.getDlstateDao().create(new DownLoadState("c102", "Python 数据分析", "", 1L, 1L));
		open();
		// With no active network, re-download is refused with a dialog, while delete and reset
		// still work.
		network(-1);
		menu(list, 0, "重新下载");
		assertTrue(dialogShows("未连接网络"));
		menu(list, 0, "删除");
		confirm("确定要删除该课程吗？");
		assertFalse(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101").exists());
		// Deleting c101 removes its folder and its course units too, leaving only the c102 row.
		assertTrue(DatabaseHelper.getCourseUnitDao().queryForAll().isEmpty());
		assertEquals(Arrays.asList("Python 数据分析"), titles(list));
		activity.findViewById(R.id.btn_remove_all).performClick();
		confirm("确定要重置所有课程吗？");
		assertEquals(0, list.getCount());
		assertTrue(DatabaseHelper.getDlstateDao().queryForAll().isEmpty());
		// With no courses left, the keep-out hint takes the list's place.
		assertTrue(activity.findViewById(R.id.keepOutHint).isShown());
	}
}
