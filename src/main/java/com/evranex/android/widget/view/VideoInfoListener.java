/*
 * MediaPlayer info listener that shows the outer view's progress indicator when buffering starts
 * and hides it when buffering ends; all other info codes are ignored.
 */
package com.evranex.android.widget.view;

import android.media.MediaPlayer;

/**
 * 缓冲开始时显示加载图标, 缓冲结束后隐藏
 */
class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final SurfaceCallback outer;

    VideoInfoListener(SurfaceCallback outer) {
        this.outer = outer;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            outer.view.showProgress();
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            outer.view.hideProgress();
            break;
        }
        // Returning false reports the info event as not handled.
        return false;
    }
}
