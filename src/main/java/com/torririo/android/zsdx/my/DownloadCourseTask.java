/*
 * Background job that downloads all data of one course, passing the fragment's handler to the
 * downloader. It then posts a final message with what set to 1000 and obj set to the course on
 * success or to null on failure.
 */
package com.torririo.android.zsdx.my;

import android.os.Message;

import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.model.Course;

/**
 * 同步课程数据
 *
 */
class DownloadCourseTask implements Runnable {

	private final Course course;
	final MyCourseFragment fragment;

	DownloadCourseTask(MyCourseFragment fragment, final Course course) {
		this.fragment = fragment;
		this.course = course;
	}

	@Override
	public void run() {
		boolean downloaded = DownloadCourse.downloadAllCourse(course, fragment.handler);
		Message msg = fragment.handler.obtainMessage();
		msg.what = 1000;
		if (downloaded) {
			msg.obj = course;
		} else {
			msg.obj = null;
		}
		fragment.handler.sendMessage(msg);
	}

}
