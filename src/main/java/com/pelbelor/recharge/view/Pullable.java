package com.pelbelor.recharge.view;

/**
 * The content view of a {@link PullToRefreshLayout} (its child 1) tells whether it is scrolled to an
 * end, so that the layout may be pulled there.
 */
public interface Pullable {
	/** 是否可以下拉 (内容已在顶部) */
	boolean canPullDown();

	/** 是否可以上提 (内容已在底部) */
	boolean canPullUp();
}
