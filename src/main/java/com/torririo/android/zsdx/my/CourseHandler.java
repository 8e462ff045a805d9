/*
 * Handler that applies results for MyCourseFragment on its own thread by reaching into the
 * fragment's package-private fields. The message's what selects the case, and obj carries a
 * Course, a progress string or a list position.
 */
package com.torririo.android.zsdx.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torririo.android.utils.T;
import com.torririo.android.zsdx.activity.mycourse.LearningUnitActivity;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.model.Course;

class CourseHandler extends Handler {
	final MyCourseFragment fragment;

	CourseHandler(MyCourseFragment myCourseFragment) {
		super();
		fragment = myCourseFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			// A non-null Course is saved and its learning units opened; null means loading failed,
			// reported as having no units when chapterCount is zero or less.
			case 1000:
				Course course = (Course) msg.obj;
				if (course != null) {
					fragment.courseDao.createOrUpdate(course);
					Intent intent = new Intent(fragment.getActivity(),
							LearningUnitActivity.class);
					intent.putExtra("id", course.getCourseId());
					intent.putExtra("title", course.getCourseTitle());
					fragment.startActivity(intent);
				} else {
					if (fragment.courses.get(fragment.selectedPosition)
							.getChapterCount() <= 0) {
						T.showShort(fragment.getActivity(), "该课程暂无学习单元！");
					} else {
						T.showShort(fragment.getActivity(), "课程加载失败！");
					}
				}
				break;
			case 2000:
				String progressText = (String) msg.obj;
				if (fragment.progressDialog != null) {
					fragment.progressDialog.setMessage(progressText);
				}
				break;
			// obj is the deleted row's position; after removing it, the other course list rereads
			// the table so both screens match.
			case PubData.OK:
				int position = (Integer) msg.obj;
				fragment.courses.remove(position);
				fragment.adapter.notifyDataSetChanged();
				if (fragment.adapter.getCount() <= 0) {
					fragment.keepOutView.showClick();
				}
				if (CourseListFragment.instance != null) {
					CourseListFragment.instance.reloadFromDatabase();
				}
				break;
			// Any other code counts as a failed delete.
			default:
				T.showShort(fragment.getActivity(), "删除课程失败");
				break;
			}

			// Every message except a progress update (2000) closes the dialog.
			if (fragment.progressDialog != null) {
				if (msg.what != 2000) {
					fragment.progressDialog.cancel();
				}
			}
		}
	}
}
