/*
 * Drives keepOutView from messages: what 1 calls hideProgress(true, 2, false) and what 0 calls
 * hideProgress(false, 0). A null message, another code or a null keepOutView does nothing.
 */
package com.torririo.android.zsdx.activity.my;

import android.os.Handler;
import android.os.Message;

class ProgressHideHandler extends Handler {
	final DownLoadCourseActivity activity;

	ProgressHideHandler(DownLoadCourseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if (message != null) {
			switch (message.what) {
			case 1:
				if (activity.keepOutView != null) {
					activity.keepOutView.hideProgress(true, 2, false);
				}
				break;
			case 0:
				if (activity.keepOutView != null) {
					activity.keepOutView.hideProgress(false, 0);
				}
				break;
			default:
				break;
			}
		}
	}
}
