/*
 * Handles the confirmation to delete one downloaded course. It closes the confirm dialog and shows
 * a cancelable progress dialog. It then deletes the course's data, drops its row from
 * downloadStates and asks listHandler to refresh one second later.
 */
package com.torririo.android.zsdx.activity.my;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class CourseDeleteConfirmListener implements ConfirmListener {
	final DownLoadCourseActivity activity;

	private final String courseId;

	private final int position;

	CourseDeleteConfirmListener(
			DownLoadCourseActivity activity,
			String courseId, int position) {
		this.activity = activity;
		this.courseId = courseId;
		this.position = position;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		this.activity.dialog = SweetAlertDialogHelper
				.createProgressDialog(this.activity, "正在删除课程,请稍候...");
		this.activity.dialog.setCancelable(true);
		this.activity.dialog.show();
		this.activity.deleteCourseData(courseId);
		this.activity.downloadStates.remove(position);
		// This sends an empty message with what 0 after 1000 ms. CourseListHandler ignores what,
		// reloads the list and cancels activity.dialog.
		this.activity.listHandler.sendEmptyMessageDelayed(0, 1000L);
	}
}
