/*
 * ScrollView that answers the Pullable edge checks from its scroll offset; each direction is gated
 * by a flag that defaults to true.
 */
package com.evranex.android.widget.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private boolean pullDown = true;
	private boolean pullUp = true;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullDown(boolean pullDown) {
		this.pullDown = pullDown;
	}

	public void setPullUp(boolean pullUp) {
		this.pullUp = pullUp;
	}

	@Override
	public boolean canPullDown() {
		return pullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached when scrollY equals content height minus view height; for example,
		// with content of 2000 px and a view of 800 px, that happens at scrollY 1200.
		if (!pullUp) {
			return false;
		}
		// 没有内容，或已滚到底部
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
