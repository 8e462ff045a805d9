/*
 * Receives the result code ChooseCourseTask posts and updates the UI on the thread that created
 * the handler. On success or a duplicate it reloads any live MyCourseFragment and
 * CourseListFragment and marks the row's button as chosen; any other code shows a failure toast.
 * Each non-null message ends by cancelling the binder's current dialog.
 */
package com.torririo.android.zsdx.binder;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.serve.SearchActivity;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.my.CourseListFragment;
import com.torririo.android.zsdx.my.MyCourseFragment;

class AddCourseHandler extends Handler {
	final CourseItemBinder binder;

	AddCourseHandler(CourseItemBinder binder) {
		super();
		this.binder = binder;

	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case PubData.OK:// 添加课程成功
				if (MyCourseFragment.instance != null) {
					MyCourseFragment.instance.loadSelectedFromDb();
				}
				if (CourseListFragment.instance != null) {
					CourseListFragment.instance.reloadFromDatabase();
				}
				// On success the button is relabeled only inside SearchActivity; msg.obj is the
				// row's state TextView.
				if (binder.context instanceof SearchActivity) {
					TextView state = (TextView) msg.obj;
					state.setEnabled(false);
					state.setText("已选");
					state.setTextColor(binder.context.getResources().getColor(R.color.bg_action_bar));
				}
				break;
			// A duplicate means the course was already chosen, so the button is marked the same
			// way in any context.
			case PubData.DATA_DUPLICATION:
				if (MyCourseFragment.instance != null) {
					MyCourseFragment.instance.loadSelectedFromDb();
				}
				if (CourseListFragment.instance != null) {
					CourseListFragment.instance.reloadFromDatabase();
				}
				T.showShort(binder.context, "该课程已经选择过了");
				TextView state = (TextView) msg.obj;
				if (MyCourseFragment.instance != null) {
					MyCourseFragment.instance.loadSelectedFromDb();
				}
				state.setEnabled(false);
				state.setText("已选");
				state.setTextColor(binder.context.getResources().getColor(R.color.bg_action_bar));
				break;
			// Any other code counts as a failure.
			default:
				T.showShort(binder.context, "添加课程失败");
				break;
			}
			if (binder.dialog != null) {
				binder.dialog.cancel();
			}
		}
	}
}
