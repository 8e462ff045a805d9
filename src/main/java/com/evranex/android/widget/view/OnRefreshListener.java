package com.evranex.android.widget.view;

/**
 * PullToRefreshLayout 的下拉刷新、上拉加载回调
 */
public interface OnRefreshListener {

	/**
	 * 下拉刷新
	 */
	void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	/**
	 * 上拉加载更多
	 */
	void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
