/*
 * Ties playback to the surface's life. A new surface restarts preparation from seekPosition and
 * starts the progress loop, and a lost surface saves the current position and stops the player.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.view.SurfaceHolder;

import com.torririo.android.zsdx.R;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoActivity activity;

    VideoSurfaceCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.startPlayback(activity.seekPosition);
        // 播放暂停按钮
        activity.playButton.setBackgroundResource(R.drawable.btn_pause);
        activity.notStarted = false;
        new Thread(activity.progressRunnable).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a playing player records its position. A stopped player can be prepared again
        // because VideoPrepareRunnable resets it before setting the data source.
        if (activity.mediaPlayer.isPlaying()) {
            activity.seekPosition = activity.mediaPlayer.getCurrentPosition();
            activity.mediaPlayer.stop();
        }
    }
}
