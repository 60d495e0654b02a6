/*
 * Passes every message this handler receives to onMessage of its BaseFragment.
 */
package zhl.common.base;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
	final BaseFragment fragment;
	FragmentHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		fragment.onMessage(msg);
	}
}
