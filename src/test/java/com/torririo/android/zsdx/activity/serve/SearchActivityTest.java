/*
 * Tests the course search screen. Typing a keyword and tapping search queries getCourse, stores
 * the courses found in the local database and fills the list, and a row opens CourseDetailActivity
 * with its course id and title. A blank keyword is refused before any request is made. A pull past
 * the oldest row asks for the next page by creation time. Courses stored by an earlier search
 * still show after the server withdraws them.
 */
package com.torririo.android.zsdx.activity.serve;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.mycourse.CourseDetailActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.my.CourseScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends CourseScreens {

	private SearchActivity search;

	@Before
	public void start() {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// list is inherited from CourseScreens and is pointed at the search result list here.
		list = search.findViewById(R.id.plvMyCourse);
	}

	/** Types the keyword, taps 搜索 and waits for the progress dialog to close. */
	private void find(String keyword) {
		((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
		search.findViewById(R.id.llyt_btn_search).performClick();
		// The progress dialog shows while the search runs, and waiting for it to close and then
		// idling lets the list refresh.
		waitUntil(() -> !search.progressDialog.isShowing());
		idle();
	}

	private String title(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_book_title)).getText().toString();
	}

	@Test
	public void keywordFindsCoursesAndOpensTheDetail() {
		find("java");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Java 编程入门", title(0));
		assertEquals(1, DatabaseHelper.getCourseDao().countOf());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c101", detail.getStringExtra("cId"));
		assertEquals("Java 编程入门", detail.getStringExtra("title"));
	}

	@Test
	public void emptyKeywordIsRefusedAndStoredCoursesFillIn() {
		find("  ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("getCourse").isEmpty());

		find("数据");
		assertEquals(2, list.getAdapter().getCount());
		// A pull of -300 goes past the oldest row and asks for the next page: pageStatus 1, with
		// that row's createTime as pageTime.
		assertEquals("没有更多数据", pull(-300)); // the page after the oldest shown
		JsonNode more = server.received("getCourse").get(1);
		assertEquals(1, more.get("pageStatus").asInt());
		assertEquals((long) DatabaseHelper.getCourseDao().queryForEq("courseTitle", title(1)).get(0).getCreateTime(), more.get("pageTime").asLong());
		// The server no longer offers c102: the row stored by the search above still shows.
		server.withdrawCourse("c102");
		find("Python");
		// A new keyword starts again from the first page, with pageStatus 0.
		assertEquals(0, server.received("getCourse").get(2).get("pageStatus").asInt());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Python 数据分析", title(0));

		find("化学");
		assertEquals(0, list.getAdapter().getCount());
		TextView hint = search.findViewById(R.id.keepOutHint);
		// With no results, it is the hint's parent that becomes visible.
		assertEquals(View.VISIBLE, ((View) hint.getParent()).getVisibility());
		assertEquals("暂无数据", hint.getText().toString());
	}
}
