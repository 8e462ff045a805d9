/*
 * Key handler for the update-check progress dialog in MyFragment. A first back press cancels the
 * fragment's task and the dialog. Every other key is reported as consumed and so does nothing.
 */
package com.torririo.android.zsdx.my;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 进度条监听
 * 
 */
class ProgressKeyListener implements DialogInterface.OnKeyListener {

	final MyFragment fragment;

	ProgressKeyListener(MyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fragment.cancelTask();
			dialog.cancel();
			consumed = false;
		}
		return consumed;
	}
}
