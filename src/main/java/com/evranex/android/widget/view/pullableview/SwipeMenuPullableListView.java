/*
 * Swipe-menu list that reuses the shared AbsListView edge checks from Pullable. Pull down depends
 * only on being at the top, while pull up can also be disabled with setPullUp.
 */
package com.evranex.android.widget.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 可下拉刷新、上拉加载的侧滑菜单 ListView
 */
public class SwipeMenuPullableListView extends SwipeMenuListView implements Pullable {

	private boolean pullUp = true;

	public SwipeMenuPullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullUp(boolean pullUp) {
		this.pullUp = pullUp;
	}

	@Override
	public boolean canPullDown() {
		return Pullable.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return pullUp && Pullable.atBottom(this);
	}
}
