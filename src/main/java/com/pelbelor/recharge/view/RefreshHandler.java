package com.pelbelor.recharge.view;

import android.os.Handler;
import android.os.Message;

/**
 * One step of the scroll back after the finger lifts: while refreshing (state 2) or loading
 * (state 4) the layout stops at the head or foot height, otherwise it goes back to 0, where the
 * idle state returns and the scroller stops.
 */
class RefreshHandler extends Handler {
	private final PullToRefreshLayout layout;

	RefreshHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		// 回滚速度随拉动距离增大
		float step = 8 + 5 * (layout.pullDistance + Math.abs(layout.pullUpDistance)) / 50;
		if (!layout.hasPulled) {
			if (layout.state == 2 && layout.pullDistance <= layout.headHeight) {
				// 正在刷新, 停在头部高度
				layout.pullDistance = layout.headHeight;
				layout.autoScroller.stop();
				layout.requestLayout();
				return;
			} else if (layout.state == 4 && -layout.pullUpDistance <= layout.footHeight) {
				// 正在加载, 停在尾部高度
				layout.pullUpDistance = -layout.footHeight;
				layout.autoScroller.stop();
				layout.requestLayout();
				return;
			}
		}
		if (layout.pullDistance > 0) {
			layout.pullDistance -= step;
		} else if (layout.pullUpDistance < 0) {
			layout.pullUpDistance += step;
		}
		if (layout.pullDistance < 0) {
			layout.pullDistance = 0;
			layout.pullIcon.clearAnimation();
			if (layout.state != 2 && layout.state != 4) {
				layout.setState(0);
			}
		}
		if (layout.pullUpDistance > 0) {
			layout.pullUpDistance = 0;
			layout.pullupIcon.clearAnimation();
			if (layout.state != 2 && layout.state != 4) {
				layout.setState(0);
			}
		}
		layout.requestLayout();
		if (layout.pullDistance + Math.abs(layout.pullUpDistance) == 0) {
			layout.autoScroller.stop();
		}
	}
}
