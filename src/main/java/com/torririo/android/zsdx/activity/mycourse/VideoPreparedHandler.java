/*
 * For the message with arg1 17 queued by VideoPrepareRunnable, attaches a VideoPreparedListener
 * that carries the seekPosition current at that moment. Exceptions from this step are swallowed,
 * and other messages are ignored.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Handler;
import android.os.Message;

class VideoPreparedHandler extends Handler {
    final VideoActivity activity;

    VideoPreparedHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
        case 17:
            try {
                activity.mediaPlayer
                        .setOnPreparedListener(new VideoPreparedListener(
                                activity, activity.seekPosition));
            } catch (Exception exception) {
            }
            break;
        default:
            break;
        }
    }
}
