/*
 * Runs off the main thread to choose one course on the server. On success or a duplicate it marks
 * the course selected and updates its row, then posts the code and the row's button to the
 * binder's handler.
 */
package com.torririo.android.zsdx.binder;

import android.os.Message;
import android.widget.TextView;

import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;

class ChooseCourseTask implements Runnable {
	final CourseItemBinder binder;
	private Course course;
	private TextView button;

	public ChooseCourseTask(CourseItemBinder binder, Course course, TextView button) {
		super();
		this.binder = binder;
		this.course = course;
		this.button = button;
	}

	@Override
	public void run() {
		try {
			int code = JsonClient.chooseCourse(course.getCourseId());
			// The row is updated before posting so the fragment reloads in AddCourseHandler read
			// the new selection.
			if (code == PubData.OK || code == PubData.DATA_DUPLICATION) {
				course.setIsSelect(1);
				DatabaseHelper.getCourseDao().update(course);
			}
			Message message = binder.handler.obtainMessage();
			message.what = code;
			message.obj = button;
			binder.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
