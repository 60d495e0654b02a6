/*
 * Toggles a schedule's alarm when a row's clock view is clicked: the view's selected state flips,
 * the entity's if_valid follows it as 1 or 0, and a toast reports the new state. The entity then
 * gets a fresh add_time, is marked unsynced and is written through the adapter's scheduleDao, and
 * AlarmService is started afterwards.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.service.AlarmService;
import com.weldarex.wb.enreader.R;
import zhl.common.utils.Logger;

class AlarmToggleClickListener implements View.OnClickListener {
    final ScheduleAdapter parent;
    private final ScheduleEntity entity;

    AlarmToggleClickListener(ScheduleAdapter parent, ScheduleEntity entity) {
        this.parent = parent;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clock:
                if (view.isSelected()) {
                    view.setSelected(false);
                    entity.if_valid = 0;
                    Logger.showToast(parent.context, "闹钟已关闭");
                } else {
                    view.setSelected(true);
                    entity.if_valid = 1;
                    Logger.showToast(parent.context, "闹钟已开启");
                }
                // If update throws DbException, the trace is printed and AlarmService is not
                // started, though the view and if_valid stay flipped.
                try {
                    entity.setAdd_time(System.currentTimeMillis());
                    entity.synchroedStatus = ScheduleEntity.SYNSTATUS_NO;
                    parent.scheduleDao.update(entity);
                    Intent intent = new Intent(parent.context, AlarmService.class);
                    parent.context.startService(intent);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
