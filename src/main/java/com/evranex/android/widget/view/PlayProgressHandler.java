/*
 * Moves the video seek bar to match the player's position each time a message arrives. It sets
 * flag to false when there is no player and to true while the player is playing; otherwise flag is
 * left unchanged.
 */
package com.evranex.android.widget.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayProgressHandler extends Handler {
    final IssueOptionView view;

    PlayProgressHandler(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view.mediaPlayer == null) {
            view.flag = false;
            return;
        } else {
            if (view.mediaPlayer.isPlaying()) {
                view.flag = true;
                int position = view.mediaPlayer.getCurrentPosition();
                int mMax = view.mediaPlayer.getDuration();
                int sMax = view.seekbar.getMax();
                if (mMax == 0) {
                    view.seekbar.setProgress(0);
                } else {
                    // Scales milliseconds to the bar's range: at 30000 of 60000 ms with a max of
                    // 100, the bar goes to 50. The zero check above keeps a zero duration out of
                    // the division.
                    view.seekbar.setProgress(position * sMax / mMax);
                }
                // The thumbnail is hidden once playback is seen running.
                if (view.thumbnail.getVisibility() == View.VISIBLE) {
                    view.thumbnail.setVisibility(View.GONE);
                }
            }
        }
    };
}
