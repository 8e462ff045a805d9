/*
 * Accepting the update deletes the course's downloaded files and its database rows, closes the
 * dialog, refreshes the course list in MyCourseFragment, and finishes the unit screen.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class UpdateConfirmListener implements ConfirmListener {
    final LearningUnitHandler handler;

    UpdateConfirmListener(LearningUnitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        DownloadCourse
                .deleteFileData(handler.activity.courseId);
        DownloadCourse.deleteSqlData(handler.activity.courseId);
        handler.activity.progressDialog.cancel();
        // The fragment's static instance may be null, and then there is no list to refresh.
        if (MyCourseFragment.instance != null) {
            MyCourseFragment.instance.refreshCourses();
        }
        handler.activity.finish();
    }
}
