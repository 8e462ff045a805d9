/*
 * Callback for the confirm button; it receives the dialog and must close the dialog itself if that
 * is wanted.
 */
package com.evranex.android.widget.view.dialog;

/**
 * ConfirmDialog 确认按钮回调
 */
public interface ConfirmListener {

	void onConfirm(ConfirmDialog dialog);
}
