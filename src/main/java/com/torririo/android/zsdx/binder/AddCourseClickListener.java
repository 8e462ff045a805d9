/*
 * Handles a click on a course's add button by showing a confirm dialog; the dialog is kept in
 * binder.dialog so AddCourseHandler can close it, and the course and row holder go to
 * ConfirmAddListener.
 */
package com.torririo.android.zsdx.binder;

import android.view.View;
import android.view.View.OnClickListener;

import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.Course;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class AddCourseClickListener implements OnClickListener {

	final CourseItemBinder binder;
	private final Course course;
	private final ViewHolder holder;

	AddCourseClickListener(CourseItemBinder binder, Course course, ViewHolder holder) {
		this.binder = binder;
		this.course = course;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		binder.dialog = SweetAlertDialogHelper.createConfirmDialog(binder.context, "确定要添加该课程吗？")
				.setConfirmListener(new ConfirmAddListener(this, course, holder));
		binder.dialog.show();
	}
}
