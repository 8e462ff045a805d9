/*
 * Decides on each click whether full-screen video may start, based on network state. On Wi-Fi it
 * plays at once, on another connection it first asks for confirmation, and with no connection it
 * only shows an alert. Either dialog is stored in the view's mSweetAlertDialog, and confirming the
 * prompt runs WifiFullScreenConfirmListener, which plays the same video.
 */
package com.evranex.android.widget.view;

import android.view.View;

import com.torririo.android.utils.NetworkUtils;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

class FullScreenClickListener implements android.view.View.OnClickListener {
    final IssueOptionView view;

    FullScreenClickListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        boolean isConnected = NetworkUtils.isNetConnected(view.getContext());
        if (isConnected && NetworkUtils.isWifiConnected(view.getContext())) {
            view.playFullScreenVideo();
        } else if (isConnected && !NetworkUtils.isWifiConnected(view.getContext())) { // 提示非WIFI环境
            // Passing this listener lets the confirm handler reach the same view.
            view.mSweetAlertDialog = SweetAlertDialogHelper
                    .createConfirmDialog(view.getContext(),
                            "当前不是WIFI环境是否继续观看课件？")
                    .setConfirmListener(new WifiFullScreenConfirmListener(this));
            view.mSweetAlertDialog.show();
        } else {
            view.mSweetAlertDialog = SweetAlertDialogHelper.createAlertDialog(
                    view.getContext(), "未连接网络");
            view.mSweetAlertDialog.show();
        }

    }
}
