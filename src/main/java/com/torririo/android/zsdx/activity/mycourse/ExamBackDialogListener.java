/*
 * Closes the exam screen when the user confirms the back prompt. The dialog is cancelled first,
 * and then the activity finishes.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class ExamBackDialogListener implements ConfirmListener {
    final CourseExamActivity activity;

    ExamBackDialogListener(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        activity.finish();
    }
}
