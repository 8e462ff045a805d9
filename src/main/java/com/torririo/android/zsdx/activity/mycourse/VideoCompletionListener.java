/*
 * When the video ends, resets the button to play, marks the player paused and rewinds both the
 * player and the seek bar to 0. The next play press then resumes from the start.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.media.MediaPlayer;

import com.torririo.android.zsdx.R;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoActivity activity;

    VideoCompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setBackgroundResource(R.drawable.btn_play);
        activity.paused = true;
        activity.mediaPlayer.seekTo(0);
        activity.seekBar.setProgress(0);
        activity.mediaPlayer.pause();
    }
}
