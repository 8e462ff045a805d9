/*
 * Runs when the user confirms deleting the course at courseIndex in MyCourseFragment. It closes
 * the confirm dialog and shows a progress dialog stored on the fragment. It then starts a
 * DeleteCourseTask on a new thread kept in fragment.syncThread, which reports back through the
 * fragment's handler.
 */
package com.torririo.android.zsdx.my;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

/**
 * 删除确认监听
 *
 */
class DeleteConfirmListener implements ConfirmListener {

	private final int courseIndex;
	final MyCourseFragment fragment;

	DeleteConfirmListener(MyCourseFragment fragment, final int courseIndex) {
		this.fragment = fragment;
		this.courseIndex = courseIndex;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		fragment.progressDialog = SweetAlertDialogHelper.createProgressDialog(fragment.getActivity(), "正在删除课程,请稍候...");
		fragment.progressDialog.setCancelable(true);
		fragment.progressDialog.show();
		fragment.syncThread = new Thread(new DeleteCourseTask(fragment, courseIndex));
		fragment.syncThread.start();
	}

}
