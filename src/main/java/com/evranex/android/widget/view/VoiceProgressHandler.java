/*
 * On each message, moves the voice seek bar to match the voice player while it plays. It sets
 * voiceflag to false when voiceSeekHandler is null and to true while the player is playing.
 */
package com.evranex.android.widget.view;

import android.os.Handler;
import android.os.Message;

class VoiceProgressHandler extends Handler {
    final IssueOptionView view;

    VoiceProgressHandler(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view.voiceSeekHandler == null) {
            view.voiceflag = false;
            return;
        } else {
            if (view.voiceMediaPlayer.isPlaying()) {
                view.voiceflag = true;
                int position = view.voiceMediaPlayer.getCurrentPosition();
                int mMax = view.voiceMediaPlayer.getDuration();
                int sMax = view.voiceSeekbar.getMax();
                // Example: 15000 of 60000 ms with a bar max of 100 gives 15000 * 100 / 60000 = 25.
                view.voiceSeekbar.setProgress(position * sMax / mMax);
            }
        }
    };
}
