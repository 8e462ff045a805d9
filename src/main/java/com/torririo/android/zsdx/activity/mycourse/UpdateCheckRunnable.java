/*
 * Runs on a worker thread started by LearningUnitActivity and asks JsonClient.isUpdateCourse about
 * the course id and its stored modify time. It posts the returned code as the message's what to
 * the activity's handler.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Message;

import com.torririo.android.zsdx.client.JsonClient;

class UpdateCheckRunnable implements Runnable {
    final LearningUnitActivity activity;

    UpdateCheckRunnable(LearningUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = activity.handler.obtainMessage();
        msg.what = JsonClient.isUpdateCourse(
                activity.courseId, activity.modifyTime);
        activity.handler.sendMessage(msg);
    }
}
