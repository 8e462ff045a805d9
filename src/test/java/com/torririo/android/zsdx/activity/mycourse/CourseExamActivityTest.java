/*
 * Drives the exam screen through the two questions of unit u1012. Each test logs in a user and has
 * SaveData.loadExam start the screen from a bare host activity, then answers, submits or leaves.
 * Type 2 is the test mode and type 1 the study test mode, as the action bar titles show. The
 * checks cover the paper the server receives, the paper kept on file when nothing is sent, the
 * learned unit count after an offline pass, and the prompt shown before leaving.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.db.SaveData;
import com.torririo.android.zsdx.my.CourseScreens;
import com.torririo.android.zsdx.my.MyCourseFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J19: the exam on unit u1012 of the downloaded course c101 (questions 1.1 one of two right, 1.2 two of three right). */
public class CourseExamActivityTest extends AppTestSupport {

	/**
	 * The course is downloaded first so that loadExam finds unit u1012, and the user id set here
	 * is the one expected back in the sent paper.
	 */
	private CourseExamActivity open(int type) {
		UserManager.setUserId("u1001");
		String course = downloadCourse("c101").getCourseTitle();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SaveData.loadExam(host, type, "c101", "u1012", course, "第二单元 类与对象");
		Intent[] next = new Intent[1];
		// loadExam starts the exam through the host, so the test polls until the host reports a
		// started intent. It keeps that intent in a one-element array, which the lambda can
		// assign.
		waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(CourseExamActivity.class, next[0]).setup().get();
	}

	private static String text(Activity exam, int id) {
		return ((TextView) exam.findViewById(id)).getText().toString();
	}

	private static CheckBox option(Activity exam, int index) {
		// Options are the children of the issueOptions group in display order, so index 0 is the
		// first answer shown.
		return (CheckBox) ((ViewGroup) exam.findViewById(R.id.issueOptions)).getChildAt(index);
	}

	@Test
	public void paperIsSentOnTheLastQuestionAndThePassIsTold() {
		MyCourseFragment.instance = null; // no course list open behind
		CourseExamActivity exam = open(2);
		assertEquals("测试模式", exam.getActionBar().getTitle());
		assertEquals("1.1 创建对象使用哪个关键字？(1选)", text(exam, R.id.issueTitle));
		assertEquals("本题共3个正确答案，已选0个，答对0个，答错0个", text(exam, R.id.examPrompt));
		option(exam, 0).performClick();
		// Submitting on a question before the last one moves to the next question. On the last
		// question the button reads 提交试卷, and that tap sends the paper.
		exam.findViewById(R.id.submitButt).performClick();
		assertEquals("1.2 面向对象的特性有哪些？(2选)", text(exam, R.id.issueTitle));
		assertEquals("提交试卷", text(exam, R.id.submitButt));
		option(exam, 0).performClick();
		option(exam, 1).performClick();
		exam.findViewById(R.id.submitButt).performClick();
		assertTrue(Dialogs.texts().contains("考卷提交中..."));
		waitUntil(() -> Dialogs.texts().contains("恭喜你已经通过测试！"));
		JsonNode paper = server.received("sendExam").get(0).get(0);
		assertEquals("c101", paper.get("courseId").asText());
		assertEquals(2, paper.get("type").asInt());
		assertEquals("u1001", paper.get("userId").asText());
		JsonNode unit = paper.get("courseUnits").get(0);
		assertEquals("u1012", unit.get("courseUnitId").asText());
		// Both questions of the unit are in the paper, and on the second one option index 1 is
		// marked selected, matching the second tap above.
		assertEquals(2, unit.get("options").size());
		assertTrue(unit.get("options").get(1).get("option").get(1).get("isSelect").asBoolean());
		// After a send, no test.json is left in the course test folder. Compare the study test
		// below, where the unsent paper stays as testStudy.json.
		assertFalse(new File(SDCardUtils.COURSE_TEST_DIR + "test.json").exists());
		Dialogs.press("确定");
		assertTrue(exam.isFinishing());
	}

	@Test
	public void studyTestCountsChoicesAndKeepsAnUnsentPaperOnFile() throws Exception {
		CourseExamActivity exam = open(1);
		assertEquals("学习测试模式", exam.getActionBar().getTitle());
		exam.findViewById(R.id.submitButt).performClick();
		assertEquals("你还没有选择答案呢！", ShadowToast.getTextOfLatestToast());
		option(exam, 0).performClick();
		exam.findViewById(R.id.submitButt).performClick();
		// After one right option is checked and submitted, the prompt counts it: selected 1, right
		// 1, wrong 0.
		assertEquals("本题共3个正确答案，已选1个，答对1个，答错0个", text(exam, R.id.examPrompt));
		option(exam, 0).performClick();
		exam.findViewById(R.id.submitButt).performClick();
		// The refusal comes from submitting with fewer options checked than the question has right
		// answers.
		assertEquals("你选择的答案个数小于正确的答案个数,再检查一下！", ShadowToast.getTextOfLatestToast());
		option(exam, 1).performClick();
		option(exam, 2).performClick(); // a third choice of two is undone
		assertFalse(option(exam, 2).isChecked());
		option(exam, 1).performClick(); // a right choice let go no longer counts
		option(exam, 2).performClick(); // and a wrong one takes its place
		unreachable();
		exam.findViewById(R.id.submitButt).performClick();
		waitUntil(() -> Dialogs.texts().contains("抱歉你没有通过测试！"));
		// In study mode nothing reaches sendExam. The paper stays in testStudy.json as JSON, which
		// is read back here as UTF-8 and matched by its opening fields.
		String kept = new String(Files.readAllBytes(new File(SDCardUtils.COURSE_TEST_DIR + "testStudy.json").toPath()), "UTF-8");
		assertTrue(kept, kept.startsWith("[{\"courseId\":\"c101\"") && kept.contains("\"type\":1,\"userId\":\"u1001\""));
		assertTrue(server.received("sendExam").isEmpty());
		Dialogs.press("确定");
		assertTrue(exam.isFinishing());
	}

	@Test
	public void aTestPassedOfflineCountsOneMoreUnitLearnedInMyCourses() {
		CourseExamActivity exam = open(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView myCourses = main.findViewById(R.id.smlvMainCourse);
		// Waits until MainActivity's course list shows the single downloaded course and has
		// finished loading, before any question is answered.
		waitUntil(() -> myCourses.getCount() == 1 && CourseScreens.loaded(main));
		option(exam, 0).performClick();
		exam.findViewById(R.id.submitButt).performClick();
		option(exam, 0).performClick();
		option(exam, 1).performClick();
		// The final submit happens after network(-1). The pass is still reported, and the learned
		// count is then read straight from the database.
		network(-1);
		exam.findViewById(R.id.submitButt).performClick();
		waitUntil(() -> Dialogs.texts().contains("恭喜你已经通过测试！"));
		// One passed unit leaves c101 with a learnCount of 1 in the local course table.
		assertEquals(1, DatabaseHelper.getCourseDao().queryForEq("courseId", "c101").get(0).getLearnCount());
	}

	@Test
	public void leavingAsksFirst() {
		CourseExamActivity exam = open(2);
		// Back is sent as both a down event and an up event. The screen answers with the exit
		// question and keeps running.
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(exam.isFinishing());
		assertTrue(Dialogs.texts().contains("是否退出测试?"));
		Dialogs.press("取消");
		assertFalse(exam.isFinishing());
		// The home item in the action bar brings up the same exit question, and only 确定 finishes
		// the screen.
		shadowOf(exam).clickMenuItem(android.R.id.home);
		assertTrue(Dialogs.texts().contains("是否退出测试?"));
		Dialogs.press("确定");
		assertTrue(exam.isFinishing());
	}
}
