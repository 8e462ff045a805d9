/*
 * Lists downloaded courses, stored as DownLoadState rows, in a swipe-menu list with the newest
 * downloadTime first. Each row's menu offers redownload at index 0 and delete at index 1, and a
 * button resets all courses. Each of these actions goes through a confirm dialog whose listener
 * classes receive this activity. When the table is empty a cover view is shown; tapping it queries
 * again and posts a status message one second later. The static instance field points to the live
 * activity from onCreate until onDestroy.
 */
package com.torririo.android.zsdx.activity.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.binder.DownloadItemBinder;
import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.DownLoadState;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.OnKeepOutClickListener;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadCourseActivity extends BaseActivity implements View.OnClickListener,
		SwipeMenuListView.OnMenuItemClickListener, OnKeepOutClickListener {

	/**
	 * Null whenever no such screen is alive.
	 */
	public static DownLoadCourseActivity instance;
	private SwipeMenuListView courseListView;
	/**
	 * The adapter is built over this list object, so onKeepOutClick refills it in place instead of
	 * replacing it.
	 */
	List<DownLoadState> downloadStates = new ArrayList<DownLoadState>();
	IAdapter courseListAdapter;
	private ItemBinder courseBinder;
	KeepOutView keepOutView;
	ConfirmDialog dialog;
	RuntimeExceptionDao<DownLoadState, Integer> dlstateDao = DatabaseHelper.getDlstateDao();
	Handler downloadHandler = new DownloadProgressHandler(this);
	Handler listHandler = new CourseListHandler(this);
	private Handler statusHandler = new ProgressHideHandler(this);
	private Button removeAllButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_course);
		instance = this;

		courseListView = (SwipeMenuListView) findViewById(R.id.smlv_listView);
		keepOutView = (KeepOutView) findViewById(R.id.keepOutView);
		keepOutView.setOnKeepOutClickListener(this);

		SwipeMenuCreator creator = new SwipeMenuBuilder(this);

		courseListView.setMenuCreator(creator);
		courseListView.setOnMenuItemClickListener(this);

		removeAllButton = (Button) findViewById(R.id.btn_remove_all);
		removeAllButton.setOnClickListener(this);

		courseBinder = new DownloadItemBinder();
		
		try {
			// Ascending false puts the most recent download first. A SQLException is only printed,
			// which leaves the list empty and shows the cover below.
			downloadStates.addAll(dlstateDao.queryBuilder().orderBy("downloadTime", false).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		courseListAdapter = new IAdapter(this, courseBinder, downloadStates);
		courseListView.setAdapter(courseListAdapter);
		// For an empty table, showProgress is followed at once by hideProgress(true, 2, false), so
		// the cover settles immediately.
		if (downloadStates.size() <= 0) {
			keepOutView.showProgress();
			keepOutView.hideProgress(true, 2, false);
		}
	}

	/**
	 * 初始化MenuItem
	 */
	void addSwipeMenuItem(SwipeMenu menu, ColorDrawable background, String title, int width) {
		// Every item gets title size 18 and white text; only background, width and title come from
		// the caller.
		SwipeMenuItem item = new SwipeMenuItem(this);
		// set item background
		item.setBackground(background);
		// set item width
		item.setWidth(width);
		// set item title
		item.setTitle(title);
		// set item title fontsize
		item.setTitleSize(18);
		// set item title font color
		item.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(item);
	}

	/**
	 * 删除课程数据
	 */
	void deleteCourseData(String courseId) {
		// The course's files are removed first, then its database rows.
		DownloadCourse.deleteFileData(courseId);
		DownloadCourse.deleteSqlData(courseId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remove_all:
			// An empty list opens no dialog.
			if (downloadStates != null && downloadStates.size() > 0) {
				dialog = SweetAlertDialogHelper.createConfirmDialog(this, "确定要重置所有课程吗？")
						.setConfirmListener(new DeleteAllConfirmListener(this));

				dialog.show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listHandler != null) {
			listHandler.removeCallbacksAndMessages(null);
			listHandler = null;
		}
		if (statusHandler != null) {
			statusHandler.removeCallbacksAndMessages(null);
			statusHandler = null;
		}
		instance = null;
		courseListView = null;
		downloadStates = null;
		courseListAdapter = null;
		courseBinder = null;
		keepOutView = null;
		dlstateDao = null;
		dialog = null;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The course id is looked up before the switch, so position must be a valid index into
		// downloadStates. The menu index then picks the action.
		String courseId = downloadStates.get(position).getCourseId();

		switch (index) {

		case 0:// 重新下载
			// Redownloading needs a network; without one, only an alert is shown.
			if (NetworkUtils.isNetConnected(getApplicationContext())) {
				dialog = SweetAlertDialogHelper.createConfirmDialog(this, "确定要重新下载该课程吗？")
						.setConfirmListener(new DownloadConfirmListener(this, courseId));

				dialog.show();
			} else {
				dialog = SweetAlertDialogHelper.createAlertDialog(this, "未连接网络");
				dialog.show();
			}
			break;
		case 1:// 删除
			dialog = SweetAlertDialogHelper.createConfirmDialog(this, "确定要删除该课程吗？")
					.setConfirmListener(new CourseDeleteConfirmListener(this, courseId, position));

			dialog.show();
			break;
		}
		// In this swipe-list library, returning false closes the menu after the click.
		return false;
	}

	@Override
	public void onKeepOutClick() {
		// Cleared and refilled in place so the adapter keeps the same list.
		downloadStates.clear();
		try {
			downloadStates.addAll(dlstateDao.queryBuilder().orderBy("downloadTime", false).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// what is 0 when rows were found and 1 when the table is still empty. The handler reads it
		// after 1000 ms.
		Message message = statusHandler.obtainMessage();
		if (downloadStates.size() > 0) {
			message.what = 0;
		} else {
			message.what = 1;
		}

		statusHandler.sendMessageDelayed(message, 1000);
	}
}
