/*
 * Drives pull-to-refresh on the message list. A pull from the top enqueues a type 42 request keyed
 * on the first item's add_time, or on 0 when the list is empty. A pull from the bottom first pages
 * the local MessageDao in blocks of 50, and enqueues a type 43 request only when that local page
 * comes back short. The shared loading flag blocks overlapping requests and is set before each
 * enqueue.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.h.request.MessageHandler;

import java.util.List;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MessageActivity activity;

    MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.emptyView.setVisibility(View.GONE);
        if (activity.refreshView.hasPullFromTop()) {
            if (activity.loading) {
                return;
            }
            activity.loading = true;
            if (activity.messages == null || activity.messages.size() == 0) {
                activity.enqueueRequest(MessageHandler.newRequest(42, 0), activity);
            } else {
                activity.enqueueRequest(MessageHandler.newRequest(42, activity.messages.get(0).getAdd_time()), activity);
            }
        } else {
            if (activity.loading) {
                return;
            }
            if (activity.hasMore) {
                if (activity.messages == null || activity.messages.size() == 0) {
                    activity.loading = true;
                    activity.enqueueRequest(MessageHandler.newRequest(42, 0), activity);
                } else {
                    List<MessageEn> moreMessages = activity.messageDao.findMessages(activity.messages.get(activity.messages.size() - 1).getAdd_time(), 50);
                    // A full page of 50 means more may still be stored locally, so the list grows
                    // without a request. With 30 rows found instead, all 30 are appended and the
                    // type 43 request uses the add_time of the last of them.
                    if (moreMessages.size() == 50) {
                        activity.messages.addAll(moreMessages);
                        activity.showStatus("");
                    } else {
                        activity.messages.addAll(moreMessages);
                        activity.loading = true;
                        activity.enqueueRequest(MessageHandler.newRequest(43, activity.messages.get(activity.messages.size() - 1).getAdd_time()), activity);
                    }
                }
            } else {
                activity.showStatus("暂无更多消息");
            }
        }
    }
}
