/*
 * Runs one message poll on the owning MessageService: it logs the seconds since the previous poll,
 * fetches new messages, notifies when any arrived, syncs read status, then checks unreceived gold
 * with the fetched list.
 */
package com.weldarex.pad.enreader.service;

import com.weldarex.pad.enreader.entity.MessageEn;

import java.util.List;

import zhl.common.utils.LogUtils;

class MessageFetchTask implements Runnable {
    final MessageService owner;

    MessageFetchTask(MessageService svc) {
        owner = svc;
    }

    @Override
    public void run() {
        try {
            LogUtils.log("hd_service",
                    "---->msg get time<----"
                            + (System.currentTimeMillis() - owner.createdTime)
                            / 1000);
            // Reset right after logging, so each log shows the gap between successive runs.
            owner.createdTime = System.currentTimeMillis();
            List<MessageEn> messages = owner.fetchNewMessages();
            if (messages != null && messages.size() > 0) {
                owner.showNotification(messages);
            }
            owner.syncReadStatus();

            owner.checkUnreceivedGold(messages);
        } catch (UpdateException e) {
            e.logError();
        }
    }

}
