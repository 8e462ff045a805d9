/*
 * Each run sends one message to progressHandler and, while progressActive holds, posts itself on
 * that handler again one second later, so repeat runs happen on the handler's thread.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Message;

class VideoProgressRunnable implements Runnable {
    final VideoActivity activity;

    VideoProgressRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressHandler.sendMessage(Message.obtain());
        if (activity.progressActive) {
            activity.progressHandler.postDelayed(activity.progressRunnable,
                    1000L);
        }
    }
}
