/*
 * WebView that always allows a pull down at scroll offset 0. A pull up needs the pullUp flag and
 * the page scrolled to its scaled bottom.
 */
package com.evranex.android.widget.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新、上拉加载的 WebView
 */
public class PullableWebView extends WebView implements Pullable {

	/**
	 * Defaults to true; pulling down has no matching switch.
	 */
	private boolean pullUp = true;

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullUp(boolean pullUp) {
		this.pullUp = pullUp;
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// 页面内容高度（按缩放比例）已滚到底部
		return pullUp && getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
	}
}
