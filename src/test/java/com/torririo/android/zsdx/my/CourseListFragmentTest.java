/*
 * Drives the 选课 tab of MainActivity through CourseScreens. Tapping 添加 and confirming the dialog
 * chooses the course on the server and marks it selected locally; the course then drops out of
 * this list and shows on the 首页 tab. Pulling the list refreshes it and pages through it, and
 * tapping a row starts CourseDetailActivity with that row's title and id.
 */
package com.torririo.android.zsdx.my;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.mycourse.CourseDetailActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CourseListFragmentTest extends CourseScreens {

	/**
	 * Tab 1 holds the list with id plvMyCourse; start returns only after the first load has
	 * finished.
	 */
	private void start() {
		start(1, R.id.plvMyCourse);
	}

	/** Taps 添加 on the row with this title and confirms. */
	private void add(String title) {
		layout(list);
		View row = find(list, title);
		// Climbs from the matched title to the view that is a direct child of the list, so the 添加
		// search stays inside that row.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		find(row, "添加").performClick();
		assertTrue(dialogShows("确定要添加该课程吗？"));
		press("确定");
	}

	@Test
	public void userAddsACourseThatThenShowsInMyCourses() {
		logIn();
		start();
		assertEquals(Arrays.asList("Python 数据分析", "Android 界面开发", "数据库设计基础", "网络安全概论"), titles(list));
		add("Python 数据分析");
		// Waiting on the count lets the background choose call and the reload finish before
		// anything is checked.
		waitUntil(() -> list.getCount() == 3);
		assertEquals("c102", server.received("chooseCourse").get(0).get("courseId").asText());
		assertEquals(1, DatabaseHelper.getCourseDao().queryForEq("courseId", "c102").get(0).getIsSelect());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		idle();
		assertEquals(Arrays.asList("Java 编程入门", "Python 数据分析"), titles(main.findViewById(R.id.smlvMainCourse)));
	}

	@Test
	public void addingACourseChosenElsewhereMovesItToMyCourses() throws Exception {
		logIn();
		start();
		// Choosing c103 straight on the server leaves the screen's list stale. Adding it then gets
		// the 已经选择过 toast, yet the row is still removed and marked selected locally.
		JsonClient.chooseCourse("c103");
		add("Android 界面开发");
		waitUntil(() -> "该课程已经选择过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("Python 数据分析", "数据库设计基础", "网络安全概论"), titles(list));
		assertEquals(1, DatabaseHelper.getCourseDao().queryForEq("courseId", "c103").get(0).getIsSelect());
	}

	@Test
	public void guestListRefreshesPagesFromTheOldestAndTapOpensTheDetail() {
		start();
		assertEquals(5, list.getCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_book_state).getVisibility());
		// A pull down refreshes the list; a pull up then finds no more pages. The last getCourse
		// request carries the pageTime of the oldest course shown.
		assertEquals("刷新成功", pull(300));
		assertEquals("没有更多数据", pull(-300));
		List<JsonNode> asked = server.received("getCourse");
		assertEquals(1704067200000L, asked.get(asked.size() - 1).get("pageTime").asLong());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = started(main, CourseDetailActivity.class);
		assertEquals("Android 界面开发", detail.getStringExtra("title"));
		assertEquals("c103", detail.getStringExtra("cId"));
	}
}
