/*
 * After the non-Wi-Fi prompt is confirmed, closes it, plays the video from the start, shows the
 * pause icon, clears iStart and runs view.update on a new thread.
 */
package com.evranex.android.widget.view;

import com.torririo.android.zsdx.R;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

class WifiVideoConfirmListener implements ConfirmListener {
    final IssueOptionView view;

    WifiVideoConfirmListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.cancel();
        view.play(0);
        view.issrt.setBackgroundResource(R.drawable.btn_pause);
        view.iStart = false;
        // Each confirmation starts another thread running update.
        new Thread(view.update).start();
    }

}
