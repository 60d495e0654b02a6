package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

import com.weldarex.pad.enreader.entity.ScheduleEntity;

/**
 * The edit button: opens the schedule editor on the row's local id, then closes the dialog.
 */
class ScheduleEditClickListener implements View.OnClickListener {
    final ScheduleLongClickListener parent;
    private final ScheduleEntity entity;
    private final Dialog dialog;

    ScheduleEditClickListener(ScheduleLongClickListener parent, ScheduleEntity entity, Dialog dialog) {
        this.parent =parent;
        this.entity=entity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        parent.adapter.activity.openScheduleEditor(entity.loacal_id);
        dialog.dismiss();
    }
}
