/*
 * Moves the seek bar to the player's position while it plays. A null player clears progressActive,
 * which ends VideoProgressRunnable's loop.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {
    final VideoActivity activity;

    VideoProgressHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.mediaPlayer == null) {
            activity.progressActive = false;
            return;
        }
        if (activity.mediaPlayer.isPlaying()) {
            activity.progressActive = true;
            int cur = activity.mediaPlayer.getCurrentPosition();
            int dur = activity.mediaPlayer.getDuration();
            int max = activity.seekBar.getMax();
            // Scales milliseconds to the bar's range: for example, 30000 of 120000 ms with a max
            // of 100 gives 25.
            activity.seekBar.setProgress(cur * max / dur);
        }
    }
}
