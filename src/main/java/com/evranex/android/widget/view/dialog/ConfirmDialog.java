/*
 * Builds the whole dialog in code. The constructor picks a title and accent color from type, then
 * stacks the title, a message row and, except for PROGRESS_TYPE, a button row. messageView is the
 * only view kept, so setMessage can change the text later. The confirm button delegates to the
 * stored ConfirmListener, or dismisses when none is set.
 */
package com.evranex.android.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 应用统一的对话框。type：0 普通，1 错误，2 成功，3 警告，5 进度（转圈，无按钮）。
 * 种类由标题文字和颜色区分；非进度对话框有确定按钮，确认对话框另有取消按钮。
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Type codes; unknown values, including 4, fall to the default prompt title in dark gray.
	 */
	static final int NORMAL_TYPE = 0;
	static final int ERROR_TYPE = 1;
	static final int SUCCESS_TYPE = 2;
	static final int WARNING_TYPE = 3;
	static final int PROGRESS_TYPE = 5;

	private final TextView messageView;
	/**
	 * Read when the confirm button is clicked, so it may be set after construction or while the
	 * dialog is showing.
	 */
	private ConfirmListener confirmListener;

	/**
	 * 确定、取消按钮回调，whichButton 为 true 表示确定
	 */
	public interface OnClickListener {
		void onClick(ConfirmDialog dialog, boolean whichButton);
	}

	public ConfirmDialog(Context context, int type) {
		this(context, type, false);
	}

	/**
	 * @param showCancel 是否显示取消按钮（进度对话框不显示任何按钮）
	 */
	ConfirmDialog(Context context, int type, boolean showCancel) {
		super(context);
		// Must be called before setContentView; the title is drawn as a TextView instead of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, used for the outer padding and the message row's vertical padding.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		String title;
		int color;
		switch (type) {
		case ERROR_TYPE:
			title = "错误";
			color = 0xFFE53935;
			break;
		case SUCCESS_TYPE:
			title = "成功";
			color = 0xFF43A047;
			break;
		case WARNING_TYPE:
			title = "警告";
			color = 0xFFFB8C00;
			break;
		case PROGRESS_TYPE:
			title = "请稍候";
			color = 0xFF1E88E5;
			break;
		default:
			title = "提示";
			color = Color.DKGRAY;
			break;
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(color);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(titleView);

		// 内容：进度对话框前面加转圈
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(0, padding, 0, padding);
		if (type == PROGRESS_TYPE) {
			content.addView(new ProgressBar(context));
		}
		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(16);
		// The left padding separates the text from the spinner, and is applied only to progress
		// dialogs.
		messageView.setPadding(type == PROGRESS_TYPE ? padding : 0, 0, 0, 0);
		content.addView(messageView);
		root.addView(content);

		// Progress dialogs get no buttons, so showCancel has no effect on them.
		if (type != PROGRESS_TYPE) {
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			if (showCancel) {
				Button cancelButton = new Button(context);
				cancelButton.setText("取消");
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only dismisses the dialog; no listener is called.
						dismiss();
					}
				});
				buttons.addView(cancelButton);
			}
			Button confirmButton = new Button(context);
			confirmButton.setText("确定");
			confirmButton.setTextColor(color);
			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 由监听器决定是否关闭；没有监听器时直接关闭
					if (confirmListener != null) {
						// The listener decides whether to close. ExamDialogConfirmListener cancels
						// the dialog, and the OnClickListener wrapper below dismisses it.
						confirmListener.onConfirm(ConfirmDialog.this);
					} else {
						dismiss();
					}
				}
			});
			buttons.addView(confirmButton);
			root.addView(buttons);
		}
		setContentView(root);
	}

	/**
	 * 设置提示文字，正在显示时也会更新
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}

	public ConfirmDialog setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
		// Returns this so the call can be chained after a factory call.
		return this;
	}

	/**
	 * 确定时先关闭对话框，再回调 onClick(dialog, true)
	 */
	public ConfirmDialog setConfirmListener(final OnClickListener listener) {
		return setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm(ConfirmDialog dialog) {
				// The dialog is dismissed before the callback runs. whichButton is always true,
				// because the cancel button never reaches this wrapper.
				dialog.dismiss();
				listener.onClick(dialog, true);
			}
		});
	}
}
