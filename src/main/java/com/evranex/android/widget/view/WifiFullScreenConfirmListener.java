/*
 * Runs when the non-Wi-Fi prompt from FullScreenClickListener is confirmed. It closes the dialog
 * and starts full-screen video through the view that listener holds.
 */
package com.evranex.android.widget.view;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class WifiFullScreenConfirmListener implements ConfirmListener {
    final FullScreenClickListener outer;

    WifiFullScreenConfirmListener(FullScreenClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        outer.view.playFullScreenVideo();
    }
}
