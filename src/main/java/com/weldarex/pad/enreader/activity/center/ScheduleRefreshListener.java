package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ScheduleRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final ScheduleListActivity activity;

	ScheduleRefreshListener(ScheduleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.noneScheduleView.setVisibility(View.INVISIBLE);
		// With no schedules loaded, fetch from timestamp 0 with second argument 1. Otherwise the
		// first or last item's add_time is sent with 1 or 2, chosen by hasPullFromTop().
		if (null == activity.schedules || activity.schedules.isEmpty()) {
			activity.fetchSchedules(0, 1);
			return;
		}

		if (activity.scheduleListView.hasPullFromTop()) {
			activity.fetchSchedules(activity.schedules.get(0).getAdd_time(), 1);
		} else {
			activity.fetchSchedules(
					activity.schedules.get(activity.schedules.size() - 1).getAdd_time(), 2);
		}
	}
}
