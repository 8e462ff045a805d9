/*
 * Confirming the non-Wi-Fi prompt from VoiceClickListener closes the dialog and plays the voice
 * track from position 0 through that listener's view.
 */
package com.evranex.android.widget.view;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class WifiVoiceConfirmListener implements ConfirmListener {
    final VoiceClickListener outer;

    WifiVoiceConfirmListener(VoiceClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        outer.view.playVoice(0);
    }
}
