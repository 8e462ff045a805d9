/*
 * Confirms downloading a course again by swapping the confirm dialog for a cancelable progress
 * dialog and starting a CourseDownloadThread. That thread reaches the activity through this
 * listener's activity field and does the database and network work off the main thread.
 */
package com.torririo.android.zsdx.activity.my;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class DownloadConfirmListener implements ConfirmListener {
	final DownLoadCourseActivity activity;

	private final String courseId;

	DownloadConfirmListener(DownLoadCourseActivity activity,
			String courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		activity.dialog = SweetAlertDialogHelper.createProgressDialog(this.activity, "正在连接服务器...");
		activity.dialog.setCancelable(true);
		activity.dialog.show();
		new CourseDownloadThread(this, courseId).start();
	}
}
