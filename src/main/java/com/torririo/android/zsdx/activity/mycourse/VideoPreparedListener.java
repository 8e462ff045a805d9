/*
 * When preparation completes, hides the spinner, starts playback and clears preparing, then seeks
 * to the saved position. A start position of 0 or less skips the seek.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;
    private int startPosition;

    public VideoPreparedListener(VideoActivity activity, int position) {
        this.activity = activity;
        startPosition = position;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.hideLoading();
        activity.mediaPlayer.start();
        activity.preparing = false;
        if (startPosition > 0)
            activity.mediaPlayer.seekTo(startPosition);
    }
}
