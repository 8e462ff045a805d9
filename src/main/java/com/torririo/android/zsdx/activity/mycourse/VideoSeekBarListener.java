/*
 * Seeks only when the user lets go of the seek bar; the other two callbacks do nothing.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoActivity activity;

    VideoSeekBarListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.mediaPlayer != null
                && (activity.mediaPlayer.isPlaying() || activity.paused)
                && !activity.preparing) {
            // Converts bar progress to milliseconds: 50 of a max of 100 on a 120000 ms video seeks
            // to 60000. With no player, while preparing, or when neither playing nor paused, the
            // bar snaps back to 0.
            int cur = activity.seekBar.getProgress()
                    * activity.mediaPlayer.getDuration()
                    / activity.seekBar.getMax();
            activity.mediaPlayer.seekTo(cur);
        } else {
            activity.seekBar.setProgress(0);
        }
    }
}
