/*
 * Lets the back key close the search progress dialog, which SearchActivity makes non-cancelable.
 */
package com.torririo.android.zsdx.activity.serve;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

/**
 * 后退键监听器
 */
class BackKeyListener implements OnKeyListener {
	final SearchActivity activity;

	BackKeyListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns true, consuming the event, for every other key and for held-down back repeats;
		// only a first back press cancels the dialog and returns false.
		boolean isBreak = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			activity.progressDialog.cancel();
			isBreak = false;
		}
		return isBreak;
	}
}
