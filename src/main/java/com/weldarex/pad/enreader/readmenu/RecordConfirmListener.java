/*
 * Dialog confirm handler that has the owning adapter's panel save its recording. It then plays the
 * chosen record through the adapter, passing 0 as the second argument to playRecord.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.entity.RecordEntity;

class RecordConfirmListener implements DialogInterface.OnClickListener {

    final RecordListAdapter owner;
    private final RecordEntity entity;

    RecordConfirmListener(RecordListAdapter owner, RecordEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.panel.saveRecording();
        this.owner.playRecord(this.entity, 0);
    }

}
