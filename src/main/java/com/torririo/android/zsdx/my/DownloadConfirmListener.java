/*
 * Confirm-dialog callback holding a fragment and a course; confirming closes the dialog and starts
 * that course's download through connectToServer.
 */
package com.torririo.android.zsdx.my;

import com.torririo.android.zsdx.model.Course;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class DownloadConfirmListener implements ConfirmListener {
	final MyCourseFragment fragment;
	private final Course course;

	DownloadConfirmListener(
			MyCourseFragment myCourseFragment, Course course) {
		super();
		this.fragment = myCourseFragment;
		this.course = course;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		fragment.connectToServer(this.course);
	}
}
