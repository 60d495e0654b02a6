package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DiffRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final DiffMainActivity activity;

    DiffRefreshListener(DiffMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.emptyView.setVisibility(View.GONE);

        // A null or empty list loads from 0 with mode 1. Otherwise hasPullFromTop() picks the first item's
        // add_time with mode 1, or the last item's with mode 2.
        if (activity.subjects == null || activity.subjects.isEmpty()) {
            activity.loadSubjects(0, 1);
        } else {
            if (activity.refreshView.hasPullFromTop()) {
                activity.loadSubjects(activity.subjects.get(0).getAdd_time(), 1);
            } else {
                activity.loadSubjects(activity.subjects.get(activity.subjects.size() - 1).getAdd_time(), 2);
            }
        }
    }
}
