/*
 * On confirmation, cancels the dismiss prompt and then finishes the exam activity that owns it,
 * ending the exam screen.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class ExamDismissDialogListener implements ConfirmListener {
    final CourseExamActivity activity;

    ExamDismissDialogListener(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        activity.finish();
    }
}
