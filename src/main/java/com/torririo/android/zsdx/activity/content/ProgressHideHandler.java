/*
 * Hides WebContentActivity's cover view when PageLoadClient's delayed message arrives. Every
 * message does the same thing whatever its what, and nothing happens once onDestroy has nulled the
 * view.
 */
package com.torririo.android.zsdx.activity.content;

import android.os.Handler;
import android.os.Message;

class ProgressHideHandler extends Handler {

	final WebContentActivity webContentActivity;

	ProgressHideHandler(WebContentActivity webContentActivity) {
		this.webContentActivity = webContentActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (webContentActivity.keepOutView != null) {
			webContentActivity.keepOutView.hideProgress(false, 0);
		}
	}
}
