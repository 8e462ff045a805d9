package com.torririo.android.zsdx.activity.mycourse;

import android.os.Message;

class VideoPrepareRunnable implements Runnable {
    final VideoActivity activity;

    VideoPrepareRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reset before setDataSource so the player can be prepared again; a source that cannot be
        // set stops here. preparing is set before prepareAsync; the 17 message, queued before it,
        // attaches the prepared listener ahead of the prepared event.
        Message msg = new Message();
        msg.arg1 = 17;
        activity.mediaPlayer.reset();
        try {
            activity.mediaPlayer.setDataSource(activity.videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        activity.mediaPlayer.setDisplay(activity.surfaceView.getHolder());
        activity.preparing = true;
        activity.preparedHandler.sendMessage(msg);
        activity.mediaPlayer.prepareAsync();
    }
}
