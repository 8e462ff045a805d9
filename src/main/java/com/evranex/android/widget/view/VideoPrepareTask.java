package com.evranex.android.widget.view;

import android.os.Message;

/**
 * Resets the player onto path and prepares it asynchronously; a path that cannot be set stops it
 * there. VideoPreparedListener then starts playback.
 */
class VideoPrepareTask implements Runnable {
    final IssueOptionView view;

    VideoPrepareTask(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Message msg = new Message();
        // The arg1 value 17 tags this message for view.handler.
        msg.arg1 = 17;
        view.mediaPlayer.reset();
        try {
            view.mediaPlayer.setDataSource(view.path);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Stays true until VideoPreparedListener clears it.
        view.isper = true;
        view.mediaPlayer.prepareAsync();
        view.handler.sendMessage(msg);
    }
}
