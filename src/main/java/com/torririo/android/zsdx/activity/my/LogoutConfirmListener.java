/*
 * Runs when logout is confirmed. It shows the activity's non-cancelable progress dialog, then
 * starts the task with flag 1, which doInBackground handles as logout.
 */
package com.torririo.android.zsdx.activity.my;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final UserCententActivity activity;

	LogoutConfirmListener(UserCententActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = activity.createProgressDialog("退出登录中...");
		activity.progressDialog.show();
		activity.executeTask(1);
	}
}
