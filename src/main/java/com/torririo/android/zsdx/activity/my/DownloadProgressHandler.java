/*
 * Updates the activity's progress dialog from download messages. what 200 cancels it, what 2000
 * sets its text and other codes are ignored.
 */
package com.torririo.android.zsdx.activity.my;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
	final DownLoadCourseActivity activity;

	DownloadProgressHandler(DownLoadCourseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			if (activity.dialog != null) {
				activity.dialog.cancel();
			}
			break;
		case 2000:
			// msg.obj must be a String, or this cast throws ClassCastException.
			String courseName = (String) msg.obj;
			if (activity.dialog != null) {
				activity.dialog.setMessage(courseName);
			}
			break;

		default:
			break;
		}
	}
}
