/*
 * Refreshes the chapter screen's title whenever any message reaches this handler; the message's
 * contents are ignored.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Handler;
import android.os.Message;

class ChapterPointHandler extends Handler {
    final ChapterPointActivity activity;

    ChapterPointHandler(ChapterPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.updateTitle();
    }
}
