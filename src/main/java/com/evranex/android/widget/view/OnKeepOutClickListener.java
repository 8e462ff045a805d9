/*
 * Callback interface with one no-argument method, onKeepOutClick, for click notifications.
 */
package com.evranex.android.widget.view;

/**
 * KeepOutView 被点击时回调（重新加载）
 */
public interface OnKeepOutClickListener {

	void onKeepOutClick();
}
