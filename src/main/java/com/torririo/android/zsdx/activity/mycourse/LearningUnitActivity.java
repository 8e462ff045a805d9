/*
 * Lists the units of one course, read from the local database by parent ID, under a header row
 * that opens the course detail. When no units are stored, it shows a loading dialog and runs the
 * background task, which downloads the course data only if its file is absent and then queries
 * again. When units exist and Wi-Fi is connected, UpdateCheckRunnable checks for an update using
 * the stored modify time, and LearningUnitHandler offers it. Tapping a unit opens a mode-choice
 * dialog for logged-in users, or the free-study tree otherwise.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.binder.UnitItemBinder;
import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.db.SaveData;
import com.torririo.android.zsdx.model.CourseUnit;
import com.torririo.android.zsdx.model.DownLoadState;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;
import com.evranex.android.widget.view.pullableview.PullableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节列表
 */
public class LearningUnitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Points to the most recently created screen; onDestroy sets it back to null.
	 */
	public static LearningUnitActivity instance;

	private PullableListView unitListView;
	/**
	 * Backing list shared with unitAdapter; it is filled and replaced in place, so the adapter
	 * sees the changes after notifyDataSetChanged.
	 */
	private List<CourseUnit> units = new ArrayList<CourseUnit>();

	private ItemBinder unitBinder;
	private IAdapter unitAdapter;

	private RuntimeExceptionDao<CourseUnit, Integer> unitDao = DatabaseHelper
			.getCourseUnitDao();
	private RuntimeExceptionDao<DownLoadState, Integer> stateDao = DatabaseHelper
			.getDlstateDao();

	private String title;
	private String chapterId;
	private String chapterTitle;
	/**
	 * Package-visible because UpdateCheckRunnable and UpdateConfirmListener read it.
	 */
	String courseId;
	/**
	 * Download modify time taken from the stored download state and passed to the update check; it
	 * stays 0 when no state row exists.
	 */
	long modifyTime;
	/**
	 * Reused for the loading, no-data and update-confirm dialogs; LearningUnitHandler replaces it
	 * with the confirm dialog.
	 */
	ConfirmDialog progressDialog;
	private AlertDialog choiceDialog;

	/**
	 * Created while the activity is built on the main thread, so messages posted from
	 * UpdateCheckRunnable are handled there.
	 */
	Handler handler = new LearningUnitHandler(this);

	/**
	 * 初始化视图
	 */
	private void initViews() {

		unitListView = (PullableListView) findViewById(R.id.plvUnit);
		// The inflated intro layout becomes the list header, and ListView reports its item id as
		// -1, which onItemClick uses to open the course detail.
		View view = getLayoutInflater().inflate(R.layout.item_intro, null);
		unitListView.addHeaderView(view);

		// Pull-down and pull-up are both disabled, so the list offers no refresh or load-more
		// gesture.
		unitListView.setPullDown(false);
		unitListView.setPullUp(false);
		unitListView.setOnItemClickListener(this);

	}

	/**
	 * 加载章节列表
	 */
	private void loadData() {
		// courseId and title come from the launching intent's id and title extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			courseId = bundle.getString("id");
			title = bundle.getString("title");
		}
		try {
			// Only the first download-state row for the course is used; if there is none, or the
			// query fails, modifyTime keeps its default of 0.
			List<DownLoadState> states = stateDao.queryBuilder().where()
					.eq("courseId", courseId).query();
			if (states != null && states.size() > 0) {
				modifyTime = states.get(0).getDownLoadModifyTime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		unitBinder = new UnitItemBinder();
		// The adapter wraps units before the list is filled, so it shows the rows added on the
		// next line.
		unitAdapter = new IAdapter(this, unitBinder, units);
		units.addAll(queryUnits());
		unitListView.setAdapter(unitAdapter);

		// With no stored units, the loading dialog is assigned before executeTask, because
		// onPostExecute cancels progressDialog in both of its branches. With stored units, the
		// update check runs on its own thread, and only on Wi-Fi.
		if (units.size() <= 0) {
			progressDialog = SweetAlertDialogHelper.createLoadingDialog(
					this, "正在加载...");
			progressDialog.show();
			executeTask();
		} else if (NetworkUtils.isWifiConnected(this)) {
			new Thread(new UpdateCheckRunnable(
					this)).start();
		}

	}
	
	/**
	 * Returns the units whose parentID equals courseId, or null if the query throws a
	 * SQLException.
	 */
	private List<CourseUnit> queryUnits(){
		List<CourseUnit> queryUnits = null;
		try {
			queryUnits = unitDao.queryBuilder().where()
					.eq("parentID", courseId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queryUnits;
	}

	@Override
	public Object doInBackground(Object... params) {
		// Looks for the file at the download directory plus courseId/courseId. It downloads and
		// queries again only when that file is missing; otherwise it returns null, which
		// onPostExecute treats as no data.
		boolean fileExit = SDCardUtils.isFileExit(SDCardUtils.COURSE_DOWNLOAD_DIR
				+ courseId + "/" + courseId);
		List<CourseUnit> queryUnits = null;
		if (!fileExit) {
			DownloadCourse.saveData(null, courseId);
			queryUnits = queryUnits();
		}
		return queryUnits;
	}

	@Override
	public void onPostExecute(Object result) {
		List<CourseUnit> queryUnits = (List<CourseUnit>) result;
		// A non-empty result replaces units in place and refreshes the adapter; a null or empty
		// result swaps the loading dialog for a no-data message.
		if (queryUnits != null && queryUnits.size() > 0) {
			units.clear();
			units.addAll(queryUnits);
			unitAdapter.notifyDataSetChanged();
			progressDialog.cancel();
		} else {
			progressDialog.cancel();
			progressDialog = SweetAlertDialogHelper.createMessageDialog(this,
					"该课程暂无数据");
			progressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Any mode button first closes the choice dialog opened in onItemClick, then opens the
		// chosen mode for the chapterId remembered there.
		if(choiceDialog!=null){
			choiceDialog.cancel();
		}
		switch (v.getId()) {
		case R.id.btn_unit_basic:
			SaveData.loadTree(this, courseId, chapterId, title, chapterTitle);
			break;
		case R.id.btn_unit_study:
			// Study mode passes 1 and test mode passes 2 to SaveData.loadExam, while the basic
			// button opens the tree through SaveData.loadTree.
			SaveData.loadExam(this, 1, courseId, chapterId, title,
					chapterTitle);
			break;
		case R.id.btn_unit_test:
			SaveData.loadExam(this, 2, courseId, chapterId, title,
					chapterTitle);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		instance = this;
		setContentView(R.layout.activity_learning_unit);

		initViews();
		loadData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the static instance and drops the references to the list, adapter, DAO and
		// dialogs once the screen is destroyed.
		instance = null;
		unitListView = null;
		units = null;
		unitBinder = null;
		unitAdapter = null;
		unitDao = null;
		courseId = null;
		title = null;
		chapterId = null;
		chapterTitle = null;
		progressDialog = null;
		choiceDialog = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header row: opens CourseDetailActivity with the course title, and with the course id
		// under the cId extra.
		if (id == -1) {
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("cId", courseId);
			startActivity(intent);
		} else {
			// Other rows: id is used as the index into units, and the chapter's id and title are
			// kept for onClick.
			CourseUnit unit = units.get((int) id);
			chapterId = unit.getChapterID();
			chapterTitle = unit.getChapterTitle();
			// Logged-in users choose among three modes; everyone else goes straight to free study.
			if (UserManager.isLoggedIn()) {
				choiceDialog = new AlertDialog.Builder(this).create();
				choiceDialog.show();
				// The layout is set on the dialog's window after show(), and all three buttons
				// found in it route to this activity's onClick.
				Window window = choiceDialog.getWindow();
				window.setContentView(R.layout.alert_dialog_button_view);
				Button btn_basic = (Button) window
						.findViewById(R.id.btn_unit_basic);
				Button btn_study = (Button) window
						.findViewById(R.id.btn_unit_study);
				Button btn_test = (Button) window
						.findViewById(R.id.btn_unit_test);
				btn_basic.setText("自由\n学习");
				btn_study.setText("测学\n模式");
				btn_test.setText("测试\n模式");
				btn_basic.setOnClickListener(this);
				btn_study.setOnClickListener(this);
				btn_test.setOnClickListener(this);
			} else {
				SaveData.loadTree(this, courseId, chapterId, title, chapterTitle);
			}
		}

	}

}
