package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

import com.weldarex.pad.enreader.entity.ScheduleEntity;

/**
 * Deletes the schedule by its local id and closes the dialog only after the delete call returns.
 */
class ScheduleDeleteClickListener2 implements View.OnClickListener {
    final ScheduleLongClickListener parent;
    private final ScheduleEntity entity;
    private final Dialog dialog;

    ScheduleDeleteClickListener2(ScheduleLongClickListener parent, ScheduleEntity entity, Dialog dialog) {
        this.parent =parent;
        this.entity=entity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        parent.adapter.activity.deleteSchedule(entity.loacal_id);
        dialog.dismiss();
    }
}
