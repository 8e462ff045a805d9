/*
 * Confirms deleting every downloaded course. After closing the confirm dialog it shows a
 * cancelable progress dialog. It then calls deleteCourseData with the courseId of each entry in
 * downloadStates and schedules a list reload one second later.
 */
package com.torririo.android.zsdx.activity.my;

import com.torririo.android.zsdx.model.DownLoadState;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class DeleteAllConfirmListener implements ConfirmListener {
	final DownLoadCourseActivity activity;

	DeleteAllConfirmListener(DownLoadCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		this.activity.dialog = SweetAlertDialogHelper.createProgressDialog(this.activity,
				"正在删除课程,请稍候...");
		this.activity.dialog.setCancelable(true);
		this.activity.dialog.show();
		for (DownLoadState state : this.activity.downloadStates) {
			this.activity.deleteCourseData(state.getCourseId());
		}
		// downloadStates is not changed in the loop above, and the delayed reload rebuilds it.
		this.activity.listHandler.sendEmptyMessageDelayed(0, 1000L);
	}
}
