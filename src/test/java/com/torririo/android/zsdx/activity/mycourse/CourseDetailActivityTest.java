/*
 * Checks the course detail screen against courses held in the local database. The first test fills
 * the database from the client's course list and opens two of those courses. The second test opens
 * a course that was never stored. Each screen is built the way the list opens it, with the title
 * and cId extras. The main looper is then advanced so the screen's delayed read of the course has
 * run before any text is checked.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.my.CourseScreens;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseDetailActivityTest extends CourseScreens {

	/** The detail screen as the course list opens it, once its delayed read of the course has run. */
	private CourseDetailActivity open(String title, String courseId) {
		Intent intent = new Intent(context(), CourseDetailActivity.class).putExtra("title", title).putExtra("cId", courseId);
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
		// Advancing the main looper's clock by 500 ms lets the screen's posted read of the course
		// run, so the fields hold the course when the test reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return detail;
	}

	private static String text(CourseDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCourseTheListSaved() {
		// Stores every course the client returns for these arguments, so that both c101 and c104
		// can be read back locally by the screen.
		for (Course course : JsonClient.getCourse(2, 0, 0, "")) {
			DatabaseHelper.getCourseDao().createOrUpdate(course);
		}
		CourseDetailActivity detail = open("Java 编程入门", "c101");
		assertEquals("Java 编程入门", detail.getActionBar().getTitle());
		assertEquals("Java 编程入门", text(detail, R.id.tv_course_title));
		assertEquals("作者:王老师", text(detail, R.id.tv_course_author));
		assertEquals("类别:公开课", text(detail, R.id.tv_is_public));
		assertEquals("学习单元数:2", text(detail, R.id.tv_chapter_count));
		assertEquals("\u3000\u3000从变量、类型到流程控制和面向对象，一步一步学会写Java程序。", text(detail, R.id.tv_course_intro));
		ImageView cover = detail.findViewById(R.id.iv_course_icover);
		// The cover arrives after the texts, so the test waits until an image has been set instead
		// of checking for it at once.
		waitUntil(() -> cover.getDrawable() != null);

		detail = open("数据库设计基础", "c104");
		// c104 shows the fallback forms: the author label followed by nothing, the non-public
		// category, and a unit count of zero.
		assertEquals("作者:", text(detail, R.id.tv_course_author));
		assertEquals("类别:非公开课", text(detail, R.id.tv_is_public));
		assertEquals("学习单元数:0", text(detail, R.id.tv_chapter_count));
	}

	@Test
	public void aCourseMissingLocallyShowsNoData() {
		CourseDetailActivity detail = open("网络安全概论", "c105");
		assertTrue(detail.findViewById(R.id.keepOutHint).isShown());
		assertEquals("暂无数据", text(detail, R.id.keepOutHint));
		assertEquals("", text(detail, R.id.tv_course_title));
	}
}
