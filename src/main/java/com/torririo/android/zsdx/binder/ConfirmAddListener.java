/*
 * After the user confirms, closes the confirm dialog, shows a progress dialog in its place and
 * starts a ChooseCourseTask thread with the row's state TextView as the button to update.
 */
package com.torririo.android.zsdx.binder;

import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.Course;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class ConfirmAddListener implements ConfirmListener {

	final AddCourseClickListener listener;
	private final Course course;
	private final ViewHolder holder;

	ConfirmAddListener(AddCourseClickListener listener, Course c, ViewHolder vh) {
		super();
		this.listener = listener;
		course = c;
		holder = vh;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		// Replacing binder.dialog lets AddCourseHandler cancel this progress dialog when the
		// result arrives.
		listener.binder.dialog = SweetAlertDialogHelper.createProgressDialog(listener.binder.context, "正在添加课程,请稍候...");
		// Cancelable because otherwise it closes only when a message reaches AddCourseHandler.
		listener.binder.dialog.setCancelable(true);
		listener.binder.dialog.show();
		listener.binder.thread = new Thread(new ChooseCourseTask(listener.binder, course, holder.state));
		listener.binder.thread.start();
	}
}
