/*
 * Rebuilds the activity's download list from dlstateDao with the newest downloadTime first,
 * refreshes the adapter and cancels the progress dialog. When no rows remain, it calls
 * showProgress and then hideProgress(true, 2, false) on keepOutView.
 */
package com.torririo.android.zsdx.activity.my;

import android.os.Handler;
import android.os.Message;

import java.sql.SQLException;

class CourseListHandler extends Handler {
	final DownLoadCourseActivity activity;

	CourseListHandler(DownLoadCourseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		activity.downloadStates.clear();
		try {
			activity.downloadStates.addAll(activity.dlstateDao.queryBuilder()
					.orderBy("downloadTime", false)
					.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		activity.courseListAdapter.notifyDataSetChanged();
		activity.dialog.cancel();
		if (activity.downloadStates.size() <= 0) {
			activity.keepOutView.showProgress();
			activity.keepOutView.hideProgress(true, 2, false);
		}
	}
}
