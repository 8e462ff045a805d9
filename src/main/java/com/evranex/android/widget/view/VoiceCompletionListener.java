/*
 * When the voice track finishes, switches its button back to the play icon; the player and the
 * seek bar are left as they are.
 */
package com.evranex.android.widget.view;

import android.media.MediaPlayer;

import com.torririo.android.zsdx.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final IssueOptionView view;

    VoiceCompletionListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.ivVoicePlay.setImageResource(R.drawable.btn_play);
    }

}
