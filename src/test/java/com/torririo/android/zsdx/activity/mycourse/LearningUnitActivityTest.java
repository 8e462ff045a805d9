/*
 * Tests the unit list screen of a downloaded course. The helpers here are static and are reused by
 * the tree test to build screens, tap rows, wait for a started activity and find views by text.
 * The tests cover the row texts and where each row and mode button leads. They also cover the
 * update check against the course's modify time, and the reload of units from the downloaded files
 * after the database is cleared.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.my.MyCourseFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LearningUnitActivityTest extends AppTestSupport {

	/** Opened with the extras MyCourseFragment puts. */
	static LearningUnitActivity open(Course course) {
		Intent intent = new Intent(context(), LearningUnitActivity.class).putExtra("id", course.getCourseId())
				.putExtra("title", course.getCourseTitle());
		return Robolectric.buildActivity(LearningUnitActivity.class, intent).setup().get();
	}

	static void click(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Row views come fresh from the adapter, so the tap works even for rows not laid out on
		// screen, and the id passed is the adapter's own id for that row.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	static Intent started(Activity activity, Class<?> type) {
		Intent[] next = new Intent[1];
		// A start can follow background work, so this polls and stores the intent in a one-element
		// array, which the lambda can assign.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// Failing on a different class keeps a test from passing on an unrelated start.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static View withText(View view, String text) {
		// The search is depth first: the view itself, then each child in order. The first match is
		// returned, and null means no view has that text.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Joins the unit name and the unit number with a space, which is the form the assertions
		// below compare against.
		return ((TextView) row.findViewById(R.id.unit_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.unit_number)).getText();
	}

	@Test
	public void userSeesUnitsOpensDetailAndStudiesFreely() {
		Course course = downloadCourse("c101");
		UserManager.setUserId("u1001");
		LearningUnitActivity activity = open(course);
		ListView list = activity.findViewById(R.id.plvUnit);
		// There are three rows: row 0 opens the course detail, and rows 1 and 2 are units u1011
		// and u1012.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("第一单元 变量与流程控制 6个知识点问答", row(list, 1));
		assertEquals("第二单元 类与对象 2个知识点问答", row(list, 2));
		click(list, 0);
		Intent detail = started(activity, CourseDetailActivity.class);
		assertEquals("c101", detail.getStringExtra("cId"));
		assertEquals("Java 编程入门", detail.getStringExtra("title"));
		click(list, 1);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The free study button's text has a line break between its two words.
		assertEquals("自由\n学习", ((TextView) choice.findViewById(R.id.btn_unit_basic)).getText().toString());
		choice.findViewById(R.id.btn_unit_basic).performClick();
		// Choosing a mode closes the dialog before the tree opens.
		assertFalse(choice.isShowing());
		Intent tree = started(activity, CourseTreeListActivity.class);
		assertEquals("u1011", tree.getStringExtra("id"));
		assertEquals("第一单元 变量与流程控制", tree.getStringExtra("title"));
		assertEquals("c101", tree.getStringExtra("courseId"));
		assertEquals("Java 编程入门", tree.getStringExtra("courseTitle"));
	}

	@Test
	public void studyTestAndTestOpenTheExamAndAGuestGoesToFreeStudy() {
		Course course = downloadCourse("c101");
		UserManager.setUserId("u1001");
		LearningUnitActivity activity = open(course);
		ListView list = activity.findViewById(R.id.plvUnit);
		// Each pair is a button id and the exam type it should give: the study button gives type 1
		// and the test button gives type 2.
		int[][] modes = { { R.id.btn_unit_study, 1 }, { R.id.btn_unit_test, 2 } };
		for (int[] mode : modes) {
			click(list, 2);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(mode[0]).performClick();
			Intent exam = started(activity, CourseExamActivity.class);
			assertEquals(mode[1], exam.getIntExtra("type", 0));
			assertEquals("u1012", exam.getStringExtra("courseUnitId"));
			assertEquals("第二单元 类与对象", exam.getStringExtra("courseUnitName"));
		}
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		UserManager.logout();
		click(list, 2);
		assertEquals("u1012", started(activity, CourseTreeListActivity.class).getStringExtra("id"));
		// A guest's tap opens the tree without a new dialog, so the latest dialog is still the one
		// from the loop.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aChangedCourseIsOfferedForUpdateOverWifiOnly() {
		MyCourseFragment.instance = null;
		Course course = downloadCourse("c101");
		open(course);
		// Opening the screen sends the course's stored modifyTime to judgeLeanModifyTime, and
		// while the course is unchanged no dialog appears.
		waitUntil(() -> server.received("judgeLeanModifyTime").size() == 1);
		assertEquals(course.getModifyTime(), server.received("judgeLeanModifyTime").get(0).get("modifyTime").asLong());
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		server.touchCourse("c101");
		// On mobile data no check is sent, so the count stays at 1 even though the course has
		// changed.
		network(ConnectivityManager.TYPE_MOBILE);
		open(course);
		assertEquals(1, server.received("judgeLeanModifyTime").size());
		network(ConnectivityManager.TYPE_WIFI);
		// A screen finished before the answer comes must show no prompt. The wait also requires
		// UpdateCheckRunnable to have stopped, so the answer has been handled.
		LearningUnitActivity closed = Robolectric.buildActivity(LearningUnitActivity.class, new Intent(context(),
				LearningUnitActivity.class).putExtra("id", "c101")).create().get();
		closed.finish(); // closed before the answer comes
		waitUntil(() -> server.received("judgeLeanModifyTime").size() == 2 && !running("UpdateCheckRunnable"));
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		LearningUnitActivity activity = open(course);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		View root = prompt.getWindow().getDecorView();
		assertTrue(withText(root, "该课程有更新，是否更新？") != null);
		// Accepting the update finishes the screen. It also removes the course's download folder,
		// its download state rows and its unit rows.
		withText(root, "确定").performClick();
		assertTrue(activity.isFinishing());
		assertFalse(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101").exists());
		assertEquals(0, DatabaseHelper.getDlstateDao().countOf());
		assertEquals(0, DatabaseHelper.getCourseUnitDao().countOf());
	}

	@Test
	public void unitsClearedWithTheCacheAreReadAgainFromTheFiles() {
		Course course = downloadCourse("c101");
		// With the database empty, the screen shows 正在加载... while it reads the units back from the
		// downloaded files, and closes that dialog once the three rows are in.
		DatabaseHelper.deleteAllData();
		LearningUnitActivity activity = open(course);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(withText(loading.getWindow().getDecorView(), "正在加载...") != null);
		ListView list = activity.findViewById(R.id.plvUnit);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("第二单元 类与对象 2个知识点问答", row(list, 2));
		assertFalse(loading.isShowing());
	}
}
