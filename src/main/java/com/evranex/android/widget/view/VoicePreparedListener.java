/*
 * Starts the prepared voice track, seeks to seekPosition and shows the pause icon. The seek runs
 * even for 0, unlike the video listener, which seeks only when the position is above zero.
 */
package com.evranex.android.widget.view;

import android.media.MediaPlayer;

import com.torririo.android.zsdx.R;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final IssueOptionView view;
    private final int seekPosition;

    VoicePreparedListener(IssueOptionView view, int seekPosition) {
        this.view = view;
        this.seekPosition = seekPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.voiceMediaPlayer.start();
        view.voiceMediaPlayer.seekTo(seekPosition);
        view.ivVoicePlay.setImageResource(R.drawable.btn_pause);
    }

}
