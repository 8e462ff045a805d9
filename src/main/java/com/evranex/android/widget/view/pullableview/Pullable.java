package com.evranex.android.widget.view.pullableview;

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
}
