/*
 * Acts only when the user lets go of the voice seek bar. If the voice player exists and is
 * playing, it seeks to the matching time; otherwise it drops the bar back to zero.
 */
package com.evranex.android.widget.view;

import android.widget.SeekBar;

class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final IssueOptionView view;

    VoiceSeekBarListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (view.voiceMediaPlayer != null && view.voiceMediaPlayer.isPlaying()) {
            // Bar to time: progress 25 of max 100 on a 60000 ms track gives 25 * 60000 / 100 =
            // 15000 ms.
            int position = view.voiceSeekbar.getProgress() * view.voiceMediaPlayer.getDuration()
                    / view.voiceSeekbar.getMax();
            view.voiceMediaPlayer.seekTo(position);
        } else {
            view.voiceSeekbar.setProgress(0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
