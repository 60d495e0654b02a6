package com.pelbelor.recharge.view;

/**
 * Told by {@link PullToRefreshLayout} when the user releases a pull: down to refresh, up to load
 * more. The listener ends each with onRefreshFinished / onLoadFinished.
 */
public interface RefreshListener {
	/** 下拉刷新 */
	void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	/** 上拉加载更多 */
	void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
