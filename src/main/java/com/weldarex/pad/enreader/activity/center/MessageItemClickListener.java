/*
 * Opens a message in MsgDetailActivity, first asking the adapter to mark it read when is_read is
 * 0. After launching, it recounts unread messages through MessageDao and posts a RedDotEvent with
 * that count so badge subscribers can refresh.
 */
package com.weldarex.pad.enreader.activity.center;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.view.View;

import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.event.RedDotEvent;

class MessageItemClickListener implements View.OnClickListener {
    final MessageActivity.MessageAdapter parent;
    private final MessageEn entity;

    MessageItemClickListener(MessageActivity.MessageAdapter parent, MessageEn entity) {
        this.parent = parent;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        if (entity.getIs_read() == 0) {
            parent.markAsRead(entity, view);
        }
        Intent intent = new Intent();
        intent.putExtra("messageEn", entity);
        intent.setClass(parent.activity.activity, MsgDetailActivity.class);
        parent.activity.startActivity(intent);
        // The count is read after markAsRead; a message that was already read skips that call and
        // adds no change.
        long count = MessageDao.getInstance(parent.activity.activity).countUnread();
        EventBus.getDefault().post(new RedDotEvent(count, RedDotEvent.Type.has_un_read_msg));
    }
}
