/*
 * Runs a course test. onCreate binds the exam option view and sets its submit listener, then
 * loadExtras passes the intent's type, course and unit values to initData, so the view must be
 * bound before loadExtras runs. doInBackground submits the answer string and, if the result is not
 * OK, appends it to a file on the SD card; onPostExecute shows a pass or fail dialog. The back key
 * and the action bar home button both ask for confirmation first. Every dialog goes into the
 * shared dialog field and replaces the previous one.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.evranex.android.widget.view.ExamIssueOptionView;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

/**
 * 课程考试界面
 */
public class CourseExamActivity extends BaseActivity {

	private ExamIssueOptionView examOptionView;
	/**
	 * 1 is the study test and 2 the exam; with no extras it stays 0, and any value but 1 gets the
	 * 测试模式 title.
	 */
	private int examType;// 考试类型
	private String courseName;// 课程名
	private String courseId;// 课程id
	private String courseUnitId;// 课程单位id
	private String courseUnitName;// 课程单位名

	private void loadExtras() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			examType = extras.getInt("type");
			courseId = extras.getString("courseId");
			courseName = extras.getString("courseName");
			courseUnitId = extras.getString("courseUnitId");
			courseUnitName = extras.getString("courseUnitName");
		}
		examOptionView.initData(examType, courseId, courseName, courseUnitId, courseUnitName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_exam);

		this.examOptionView = (ExamIssueOptionView) findViewById(R.id.exam_issue_option_view);
		examOptionView.setOnSubmitListener(new ExamSubmitListener(this));

		// 加载bundle扩展信息
		loadExtras();

		if (examType == 1) {
			getActionBar().setTitle("学习测试模式");
		} else {
			getActionBar().setTitle("测试模式");
		}

	}

	ConfirmDialog dialog;

	// 提交答案
	@Override
	public Object doInBackground(Object... params) {
		// params[0] must be the answer string; it is cast and submitted unchanged.
		int result = JsonClient.submitOption((String) params[0]);
		if (result != PubData.OK) {// 提交答案失败，存入sdcard
			String filePath = SDCardUtils.COURSE_TEST_DIR;
			// Type 1 appends to testStudy.json and type 2 to test.json inside COURSE_TEST_DIR.
			// Because it appends, earlier failed submissions stay in the same file.
			if (examType == 1) {
				filePath += "testStudy.json";
			} else if (examType == 2) {
				filePath += "test.json";
			}
			SDCardUtils.appendFileToSDCard(getApplicationContext(), filePath, (String) params[0]);
		}

		return null;
	}

	// 分析提交结果
	@Override
	public void onPostExecute(Object result) {
		// Any open confirmation dialog is cancelled before the result dialog replaces it.
		if (dialog != null) {
			dialog.cancel();
		}
		if (examOptionView.isPassPrompt()) { // 通过了测试
			dialog = SweetAlertDialogHelper.createSuccessDialog(this, "恭喜你已经通过测试！");
			dialog.setConfirmListener(new ExamExitDialogListener(this));
			dialog.show();
			// Only a passed exam (type 2) updates the course list: online it calls
			// refreshCourses(1), offline it updates the learning progress locally. Nothing happens
			// when MyCourseFragment.instance is null.
			if (MyCourseFragment.instance != null && examType == 2) {// 若为考试，则更新刷新课程序列
				if (MyCourseFragment.instance != null && examType == 2) {// 若为考试，则更新刷新课程序列
					if (NetworkUtils.isNetConnected(getApplicationContext())) {
						MyCourseFragment.instance.refreshCourses(1);
					} else {// 本地更新课程
						MyCourseFragment.instance.updateLearnProgress();
					}
				}
			}

		} else {// 未通过测试
			dialog = SweetAlertDialogHelper.createErrorDialog(this, "抱歉你没有通过测试！");
			dialog.setConfirmListener(new ExamBackDialogListener(this));
			dialog.show();
		}
	}

	// 退出考试界面
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first ACTION_DOWN of the back key counts, so repeats from a held key open no
		// extra dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// 返回键被按下，执行退出操作
			dialog = SweetAlertDialogHelper.createConfirmDialog(this, "是否退出测试?");
			dialog.setConfirmListener(new ExamDismissDialogListener(this));
			dialog.show();
			return true;
		}
		// Other keys still reach super. The back key's release finishes nothing, since its press
		// was taken here.
		return super.dispatchKeyEvent(event);
	}

	// 实现ActionBar返回按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId() + "");
		// The home item opens the same confirmation as the back key, with a separate listener;
		// false is returned in every case.
		if (item.getItemId() == android.R.id.home) {// actionBar被点击，执行退出操作
			dialog = SweetAlertDialogHelper.createConfirmDialog(this, "是否退出测试?");
			dialog.setConfirmListener(new ExamCloseDialogListener(this));
			dialog.show();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		examOptionView = null;
		dialog = null;
		courseId = null;
		courseName = null;
		courseUnitId = null;
		courseUnitName = null;
	}

}
