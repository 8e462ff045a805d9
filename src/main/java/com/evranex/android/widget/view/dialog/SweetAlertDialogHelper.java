/*
 * Factory methods that each build a ConfirmDialog of a fixed type and button set, set its message,
 * and return it unshown. Several pairs are identical: progress and loading, message and tip, and
 * alert and warning. Only createConfirmDialog adds a cancel button.
 */
package com.evranex.android.widget.view.dialog;

import android.content.Context;

/**
 * 创建各种 ConfirmDialog（未显示，调用方自行 show）
 */
public class SweetAlertDialogHelper {

	/**
	 * Single path for every factory. The three-argument constructor is package-private, so code
	 * outside this package gets a cancel button only through these methods.
	 */
	private static ConfirmDialog create(Context context, int type, boolean showCancel, String message) {
		ConfirmDialog dialog = new ConfirmDialog(context, type, showCancel);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 询问对话框：确定、取消
	 */
	public static ConfirmDialog createConfirmDialog(Context context, String message) {
		// No listener is set, so confirm simply dismisses until the caller sets one.
		return create(context, ConfirmDialog.NORMAL_TYPE, true, message);
	}

	/**
	 * 进度对话框：转圈，无按钮
	 */
	public static ConfirmDialog createProgressDialog(Context context, String message) {
		// It has no buttons, so closing it is left to the caller.
		return create(context, ConfirmDialog.PROGRESS_TYPE, false, message);
	}

	/**
	 * 加载中对话框，同进度对话框
	 */
	public static ConfirmDialog createLoadingDialog(Context context, String message) {
		return create(context, ConfirmDialog.PROGRESS_TYPE, false, message);
	}

	/**
	 * 普通提示，只有确定
	 */
	public static ConfirmDialog createMessageDialog(Context context, String message) {
		return create(context, ConfirmDialog.NORMAL_TYPE, false, message);
	}

	/**
	 * 警示提示（如未连接网络），只有确定
	 */
	public static ConfirmDialog createAlertDialog(Context context, String message) {
		return create(context, ConfirmDialog.WARNING_TYPE, false, message);
	}

	public static ConfirmDialog createWarningDialog(Context context, String message) {
		return create(context, ConfirmDialog.WARNING_TYPE, false, message);
	}

	public static ConfirmDialog createSuccessDialog(Context context, String message) {
		return create(context, ConfirmDialog.SUCCESS_TYPE, false, message);
	}

	public static ConfirmDialog createErrorDialog(Context context, String message) {
		return create(context, ConfirmDialog.ERROR_TYPE, false, message);
	}

	/**
	 * 普通提示，只有确定
	 */
	public static ConfirmDialog createTipDialog(Context context, String message) {
		return create(context, ConfirmDialog.NORMAL_TYPE, false, message);
	}
}
