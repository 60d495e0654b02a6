/*
 * Passes every message this handler receives to onMessage of the BaseActivity it was built for.
 */
package zhl.common.base;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final BaseActivity activity;
	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		activity.onMessage(msg);
	}
}
