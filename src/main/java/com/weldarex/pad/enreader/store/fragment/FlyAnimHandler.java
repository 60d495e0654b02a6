/*
 * Runs CartFlyAnimator frame by frame. Each message applies the current position, then sets the
 * next one as start plus step times stepX or stepY, adds 25 to step and queues the next message at
 * once. The loop ends at the end height by removing the overlay and calling the listener, or
 * silently once windowManager is null.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.os.Handler;
import android.os.Message;

class FlyAnimHandler extends Handler {
	final CartFlyAnimator owner;

	FlyAnimHandler(CartFlyAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		if (this.owner.layoutParams.y >= this.owner.endPosition[1]) {
			CartFlyAnimator.windowManager.removeView(owner.flyView);
			CartFlyAnimator.addedViews.remove(owner.flyView);
			if (owner.endListener != null)
				owner.endListener.onEnd();
		} else {
			if (CartFlyAnimator.windowManager != null) {
				CartFlyAnimator.windowManager.updateViewLayout(owner.flyView, owner.layoutParams);
				owner.layoutParams.y = (int) (owner.startPosition[1] + owner.stepY * owner.step);
				owner.layoutParams.x = (int) (owner.startPosition[0] + owner.stepX * owner.step);
				owner.step = owner.step + 25;
				sendMessage(obtainMessage());
			}
		}
	}
}
