/*
 * Starts the prepared video, hides the progress indicator and clears isper. It then jumps to
 * seekPosition when that is above zero; zero or less plays from the start.
 */
package com.evranex.android.widget.view;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final IssueOptionView view;
    private int seekPosition;

    public VideoPreparedListener(IssueOptionView view, int seekPosition) {
        this.view = view;
        this.seekPosition = seekPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.hideProgress();
        view.mediaPlayer.start();
        view.isper = false;
        if (seekPosition > 0) {
            view.mediaPlayer.seekTo(seekPosition);
        }
    }

}
