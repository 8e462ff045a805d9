/*
 * When the exam is submitted, shows a loading dialog and then starts the activity's task with the
 * submitted title.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.OnSubmitListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class ExamSubmitListener implements OnSubmitListener {
    final CourseExamActivity activity;

    ExamSubmitListener(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(String title) {
        // The dialog is stored in activity.dialog, so it stays reachable after this method
        // returns.
        activity.dialog = SweetAlertDialogHelper.createLoadingDialog(activity,
                "考卷提交中...");
        activity.dialog.show();
        activity.executeTask(title);
    }
}
