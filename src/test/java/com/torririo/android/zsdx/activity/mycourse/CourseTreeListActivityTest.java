/*
 * Tests the knowledge tree screen of a downloaded unit, reached the way a user reaches it. That
 * means a tap on a unit row in LearningUnitActivity, plus the free study button when a user is
 * logged in. The tests check the tree's labels and folding, and that a leaf opens
 * ChapterPointActivity. They also check that closing the screen leaves a learning record, which is
 * sent when a user is logged in and the network is on. Finally, a missing or unreadable tree file
 * must give an empty list and a tip that closes the screen.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static com.torririo.android.zsdx.activity.mycourse.LearningUnitActivityTest.click;
import static com.torririo.android.zsdx.activity.mycourse.LearningUnitActivityTest.started;
import static com.torririo.android.zsdx.activity.mycourse.LearningUnitActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.UnitTree;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

public class CourseTreeListActivityTest extends AppTestSupport {

	/**
	 * Set by each test before openTree, which opens the unit list of this course.
	 */
	private Course course;

	/** A tap on the unit row (and free study for a user), then SaveData.loadTree opens the tree. */
	private ActivityController<CourseTreeListActivity> openTree(int row) {
		LearningUnitActivity units = LearningUnitActivityTest.open(course);
		click(units.findViewById(R.id.plvUnit), row);
		// A guest gets no mode choice and goes straight to the tree, so the free study button is
		// pressed only for a logged-in user.
		if (UserManager.isLoggedIn()) {
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_unit_basic).performClick();
		}
		Intent intent = started(units, CourseTreeListActivity.class);
		return Robolectric.buildActivity(CourseTreeListActivity.class, intent).setup();
	}

	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.id_treenode_label);
			// Only the first word of each label is kept, which is the node number such as 2.1.1,
			// so the check does not depend on node names.
			labels.add(label.getText().toString().split(" ")[0]);
		}
		return labels;
	}

	private static String pointOf(CourseTreeListActivity tree) {
		Intent point = started(tree, ChapterPointActivity.class);
		// Every leaf tapped in these tests lies in unit u1011, which ChapterPointActivity receives
		// as parentUnit.
		assertEquals("u1011", point.getStringExtra("parentUnit"));
		return point.getStringExtra("id");
	}

	@Test
	public void treeShowsTheUnitAndALeafOpensItsPoint() {
		course = downloadCourse("c101");
		CourseTreeListActivity tree = openTree(1).get();
		assertEquals("第一单元 变量与流程控制--知识树", tree.getActionBar().getTitle().toString());
		ListView list = tree.findViewById(R.id.lvTree);
		// Nine rows show at first: two top nodes with their children, and node 2.1 already open
		// with its three leaves.
		assertEquals(Arrays.asList("1", "1.1", "1.2", "1.3", "2", "2.1", "2.1.1", "2.1.2", "2.1.3"), labels(list));
		click(list, 0); // a parent only folds
		assertNull(shadowOf(tree).getNextStartedActivity());
		// Row 0 is tapped twice, folding the first node and opening it again, so row 1 is once
		// more its first child, 1.1.
		click(list, 0);
		click(list, 1);
		assertEquals(((UnitTree) list.getAdapter().getItem(1)).getId(), pointOf(tree));
		// a video point has its content in the video
		click(list, 7);
		// Row 7 is 2.1.2 in the label list above.
		assertEquals(((UnitTree) list.getAdapter().getItem(7)).getId(), pointOf(tree));
	}

	@Test
	public void leavingStoresAndSendsTheRecordAndTheLastPointSeenReopens() {
		course = downloadCourse("c101");
		UserManager.setUserId("u1001");
		ActivityController<CourseTreeListActivity> tree = openTree(1);
		ListView list = tree.get().findViewById(R.id.lvTree);
		// Row 2 is node 1.2, the point that tv_next moves to from 1.1, and the screen should
		// reopen at it later.
		String second = ((UnitTree) list.getAdapter().getItem(2)).getId();
		click(list, 1);
		Intent point = started(tree.get(), ChapterPointActivity.class);
		ActivityController<ChapterPointActivity> pointScreen = Robolectric.buildActivity(ChapterPointActivity.class, point).setup();
		pointScreen.get().findViewById(R.id.tv_next).performClick();
		idle();
		// Destroying the point screen and then the tree ends the session. The wait below needs one
		// request to learnRecord and an empty LRC table.
		pointScreen.pause().stop().destroy();
		tree.pause().stop().destroy();
		waitUntil(() -> server.received("learnRecord").size() == 1 && DatabaseHelper.getLRCDao().countOf() == 0);
		JsonNode record = server.received("learnRecord").get(0);
		assertEquals("u1001 c101 Java 编程入门 u1011 第一单元 变量与流程控制", record.get("userId").asText() + " "
				+ record.get("courseId").asText() + " " + record.get("courseName").asText() + " "
				+ record.get("chapterId").asText() + " " + record.get("chapterName").asText());
		long start = record.get("startTime").asLong();
		assertTrue(start > 0 && record.get("endTime").asLong() >= start);
		// Opening the same unit again goes straight to the last point seen, which is 1.2.
		assertEquals(second, pointOf(openTree(1).get()));
	}

	@Test
	public void offlineTheRecordWaitsAndAGuestGetsNone() {
		course = downloadCourse("c101");
		ActivityController<CourseTreeListActivity> guest = openTree(1);
		click(guest.get().findViewById(R.id.lvTree), 1);
		Robolectric.buildActivity(ChapterPointActivity.class, started(guest.get(), ChapterPointActivity.class)).setup();
		guest.pause().stop().destroy();
		// A guest leaves no learning record, but one row is added to the LH table.
		assertEquals(0, DatabaseHelper.getLRCDao().countOf());
		assertEquals(1, DatabaseHelper.getLHDao().countOf());
		UserManager.setUserId("u1001");
		network(-1);
		ActivityController<CourseTreeListActivity> offline = openTree(1);
		started(offline.get(), ChapterPointActivity.class);
		offline.pause().stop().destroy();
		// While offline, the user's record stays in the LRC table and nothing reaches learnRecord.
		assertEquals(1, DatabaseHelper.getLRCDao().countOf());
		assertEquals(0, server.received("learnRecord").size());
	}

	@Test
	public void aUnitWithoutTreeTellsSoAndCloses() throws Exception {
		course = downloadCourse("c101");
		// Deleting the tree file of u1012 turns row 2 into a unit without a tree.
		new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101/u1012_tree").delete();
		CourseTreeListActivity tree = openTree(2).get();
		assertEquals(0, ((ListView) tree.findViewById(R.id.lvTree)).getAdapter().getCount());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(withText(tip.getWindow().getDecorView(), "该知识点暂无数据") != null);
		withText(tip.getWindow().getDecorView(), "确定").performClick();
		assertTrue(tree.isFinishing());
		// a tree file that cannot be read is taken the same way
		Files.write(new File(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101/u1011_tree").toPath(), "{".getBytes());
		assertEquals(0, ((ListView) openTree(1).get().findViewById(R.id.lvTree)).getAdapter().getCount());
	}
}
