/*
 * Shows the spinner while the player buffers and hides it when buffering ends. Returning false
 * reports every info event, including these two, as unhandled.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final VideoActivity activity;

    VideoInfoListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            activity.showLoading();
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            activity.hideLoading();
            break;
        }
        return false;
    }
}
