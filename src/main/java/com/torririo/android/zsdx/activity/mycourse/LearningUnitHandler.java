/*
 * Handles the update-check result: when the message's what equals PubData.OK and the screen is not
 * finishing, it replaces the activity's progressDialog with a confirm dialog whose confirm action
 * runs UpdateConfirmListener. Any other code is ignored.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Handler;
import android.os.Message;

import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;
import com.torririo.android.zsdx.client.PubData;

class LearningUnitHandler extends Handler {
    final LearningUnitActivity activity;

    LearningUnitHandler(LearningUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A screen the user has closed shows no prompt.
        if (msg != null && !activity.isFinishing()) {
            switch (msg.what) {
            // 课程有更新
            case PubData.OK:
                activity.progressDialog = SweetAlertDialogHelper.createConfirmDialog(activity,
                        "该课程有更新，是否更新？");
                // UpdateConfirmListener reaches the activity through this handler.
                activity.progressDialog
                        .setConfirmListener(new UpdateConfirmListener(this));
                activity.progressDialog.show();
                break;
            default:
                break;
            }
        }
    }
}
