/*
 * Forwards every click to the view's playVideo, with no check of its own.
 */
package com.evranex.android.widget.view;

import android.view.View;

class VideoClickListener implements android.view.View.OnClickListener {
    final IssueOptionView view;

    VideoClickListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playVideo();
    }

}
