/*
 * Contract that lets PullToRefreshLayout ask its child whether a drag down or up may start, plus
 * two helpers that perform the edge check for any AbsListView.
 */
package com.evranex.android.widget.view.pullableview;

import android.view.View;
import android.widget.AbsListView;

/**
 * PullToRefreshLayout 的子 View 实现，告诉它当前能否下拉或上拉
 */
public interface Pullable {

	/**
	 * 已到顶部且允许下拉
	 */
	boolean canPullDown();

	/**
	 * 已到底部且允许上拉
	 */
	boolean canPullUp();

	/**
	 * 列表为空，或第一项在顶部完全显示
	 */
	static boolean atTop(AbsListView list) {
		// An empty list, or one with no laid-out rows, counts as being at the top.
		View first = list.getChildAt(0);
		return list.getCount() == 0 || first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	/**
	 * 列表为空，或最后一项在底部完全显示
	 */
	static boolean atBottom(AbsListView list) {
		// On a list with no children, getChildAt(-1) returns null, which also counts as being at
		// the bottom. Otherwise the last data item must be visible, with its bottom within the
		// list height.
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getCount() == 0 || last == null
				|| (list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight());
	}
}
