/*
 * Confirming the exit prompt cancels that dialog first and then finishes the exam activity,
 * leaving the exam screen.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class ExamExitDialogListener implements ConfirmListener {
    final CourseExamActivity activity;

    ExamExitDialogListener(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        activity.finish();
    }
}
