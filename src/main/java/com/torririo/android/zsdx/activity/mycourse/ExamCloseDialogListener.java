/*
 * Confirming the close prompt dismisses the dialog and then finishes the exam activity, in that
 * order, so nothing is left showing.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class ExamCloseDialogListener implements ConfirmListener {
    final CourseExamActivity activity;

    ExamCloseDialogListener(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        activity.finish();
    }
}
