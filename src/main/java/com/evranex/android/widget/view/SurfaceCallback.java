package com.evranex.android.widget.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Ties the video player to the surface: each created surface gets a new player in place of the
 * released old one, and a destroyed one saves the position.
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
    final IssueOptionView view;

    SurfaceCallback(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (view.mediaPlayer != null) {
            view.mediaPlayer.release();
        }
        view.mediaPlayer = new MediaPlayer();
        view.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        view.mediaPlayer.setDisplay(holder);
        view.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        view.mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
        // 恢复销毁前的播放进度
        if (view.position > 0) {
            view.play(view.position);
            view.position = 0;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The position is saved only while playing, so a paused video is not restored.
        if (view.mediaPlayer.isPlaying()) {
            view.position = view.mediaPlayer.getCurrentPosition();
            view.mediaPlayer.stop();
        }
    }
}
