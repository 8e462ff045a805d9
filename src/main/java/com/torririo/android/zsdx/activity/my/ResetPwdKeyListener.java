/*
 * Handles keys on a ResetPwdActivity dialog. The first Back press (repeat count 0) cancels the
 * activity's task and the dialog and returns false. Repeated Back events and all other keys return
 * true and are consumed.
 */
package com.torririo.android.zsdx.activity.my;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ResetPwdKeyListener implements DialogInterface.OnKeyListener {
	final ResetPwdActivity activity;

	ResetPwdKeyListener(ResetPwdActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				activity.cancelTask();
				dialog.cancel();
				flag = false;
			}
			break;
		default:
		}
		return flag;
	}
}
