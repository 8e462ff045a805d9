/*
 * Puts the gender picked in the choice dialog into genderText and closes the dialog. which indexes
 * genderOptions, so 1 shows the second option.
 */
package com.torririo.android.zsdx.activity.my;

import android.content.DialogInterface;

class GenderChoiceListener implements DialogInterface.OnClickListener {
	final UserCententActivity activity;

	GenderChoiceListener(UserCententActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.genderText.setText(activity.genderOptions[which]);
		dialog.cancel();
	}
}
