/*
 * Finishes a message load: it shows a toast unless the message is empty, clears the loading flag,
 * refreshes the list and ends the pull-to-refresh. It shows the empty view only when messages is
 * null or empty.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

class MessageListUpdateRunnable implements Runnable {
    final MessageActivity activity;
    private final String message;

    MessageListUpdateRunnable(MessageActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (!"".equals(message)) {
            activity.showToast(message);
        }
        activity.loading = false;
        activity.adapter.notifyDataSetChanged();
        activity.refreshView.onRefreshComplete();
        if (activity.messages == null || activity.messages.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
