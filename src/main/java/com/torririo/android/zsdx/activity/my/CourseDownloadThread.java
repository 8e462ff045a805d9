/*
 * Downloads one course again off the main thread. It looks the course up by courseId, clears its
 * existing data and downloads it again, reporting to the activity's downloadHandler. The course is
 * stored only if the download succeeds. Whatever the outcome, even a failed query, listHandler is
 * asked to refresh the list after one second.
 */
package com.torririo.android.zsdx.activity.my;

import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;

import java.sql.SQLException;
import java.util.List;

class CourseDownloadThread extends Thread {
	final DownloadConfirmListener listener;

	private final String courseId;

	CourseDownloadThread(DownloadConfirmListener listener,
			String courseId) {
		this.listener = listener;
		this.courseId = courseId;
	}

	public void run() {
		try {
			List<Course> courseList = DatabaseHelper.getCourseDao()
					.queryBuilder().where().eq("courseId", courseId)
					.query();
			if ((courseList != null) && (courseList.size() > 0)) {
				Course course = courseList.get(0);
				this.listener.activity.deleteCourseData(courseId);
				boolean isDownloadSuccess = DownloadCourse.downloadAllCourse(
						course, this.listener.activity.downloadHandler);
				// 200 is sent whether or not the download succeeded, and DownloadProgressHandler
				// cancels the progress dialog on it.
				this.listener.activity.downloadHandler
						.sendEmptyMessage(200);
				if (isDownloadSuccess) {
					DatabaseHelper.getCourseDao().createOrUpdate(course);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (this.listener.activity.listHandler != null) {
			this.listener.activity.listHandler.sendEmptyMessageDelayed(0,
					1000L);
		}
	}
}
