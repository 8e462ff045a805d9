/*
 * On confirmation of the exit prompt, cancels the dialog and then finishes the course tree list
 * activity, leaving that screen.
 */
package com.torririo.android.zsdx.activity.mycourse;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class TreeListExitListener implements ConfirmListener {
    final CourseTreeListActivity activity;

    TreeListExitListener(CourseTreeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        activity.finish();
    }
}
