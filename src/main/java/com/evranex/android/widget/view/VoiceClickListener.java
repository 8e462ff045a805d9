/*
 * Toggles the voice track on click. While it plays, the click pauses it; otherwise, playback from
 * the start depends on the network, as with full-screen video. Wi-Fi plays at once, another
 * connection shows a confirm dialog whose WifiVoiceConfirmListener starts playback, and no
 * connection shows an alert. Either dialog goes into the view's mSweetAlertDialog.
 */
package com.evranex.android.widget.view;

import android.view.View;

import com.torririo.android.utils.NetworkUtils;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class VoiceClickListener implements android.view.View.OnClickListener {
    final IssueOptionView view;

    VoiceClickListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.voiceMediaPlayer != null && view.voiceMediaPlayer.isPlaying()) {
            view.pauseVoice();
        } else {
            boolean isConnected = NetworkUtils.isNetConnected(view.getContext());
            if (isConnected && NetworkUtils.isWifiConnected(view.getContext())) {
                view.playVoice(0);
            } else if (isConnected && !NetworkUtils.isWifiConnected(view.getContext())) { // 提示非WIFI环境
                view.mSweetAlertDialog = SweetAlertDialogHelper
                        .createConfirmDialog(view.getContext(),
                                "当前不是WIFI环境是否继续观看课件？")
                        .setConfirmListener(new WifiVoiceConfirmListener(this));
                view.mSweetAlertDialog.show();
            } else {
                view.mSweetAlertDialog = SweetAlertDialogHelper.createAlertDialog(
                        view.getContext(), "未连接网络");
                view.mSweetAlertDialog.show();
            }
        }
    }
}
