/*
 * When the video ends, returns it to the start in a paused state: the button shows the play icon,
 * pause is set to true, and both the player and the seek bar go back to zero.
 */
package com.evranex.android.widget.view;

import android.media.MediaPlayer;

import com.torririo.android.zsdx.R;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SurfaceCallback outer;

    VideoCompletionListener(SurfaceCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        outer.view.issrt.setBackgroundResource(R.drawable.btn_play);
        outer.view.pause = true;
        outer.view.mediaPlayer.seekTo(0);
        outer.view.seekbar.setProgress(0);
        outer.view.mediaPlayer.pause();
    }
}
