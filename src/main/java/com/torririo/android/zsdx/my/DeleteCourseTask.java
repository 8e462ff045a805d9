/*
 * Background job that deletes one course of MyCourseFragment on the server; on success it resets
 * the course locally and removes its files and database rows. It reports the outcome to the
 * fragment's handler in a message whose what is the server status and whose obj is the course
 * index.
 */
package com.torririo.android.zsdx.my;

import android.os.Message;

import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.model.Course;

/**
 * 删除课程数据
 *
 */
class DeleteCourseTask implements Runnable {

	private int courseIndex;
	final MyCourseFragment fragment;

	public DeleteCourseTask(MyCourseFragment fragment, final int courseIndex) {
		this.fragment = fragment;
		this.courseIndex = courseIndex;
	}

	@Override
	public void run() {
		try {
			// The course is looked up by index when the thread runs, not when the delete was
			// confirmed.
			Course course = fragment.courses.get(courseIndex);
			int status = JsonClient.deleteMyCourse(course.getCourseId());
			// On a status other than OK nothing local changes, but the status is still sent to the
			// handler below.
			if (status == PubData.OK) {
				// 更改课程页面显示顺序为0
				course.setOrder(0);
				// 设置课程选择状态为未选择
				course.setIsSelect(0);
				fragment.courseDao.update(course);
				// 删除对应课程根目录
				DownloadCourse.deleteFileData(course.getCourseId());
				// 删除对应课程sql数据
				DownloadCourse.deleteSqlData(course.getCourseId());
			}
			Message msg = fragment.handler.obtainMessage();
			msg.what = status;
			msg.obj = courseIndex;
			fragment.handler.sendMessage(msg);
		} catch (Exception e) {
			// On any exception, such as a bad index, the handler is told of a failure.
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(PubData.ERR);
		}
	}

}
