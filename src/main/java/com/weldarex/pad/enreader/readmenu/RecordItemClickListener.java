/*
 * Row click handler that passes its record and list position to the owning adapter's
 * toggleSelection. Both are fixed when the listener is built, so it stays tied to the row it was
 * made for.
 */
package com.weldarex.pad.enreader.readmenu;

import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

class RecordItemClickListener implements View.OnClickListener {

    final RecordListAdapter owner;
    private final RecordEntity entity;
    private final int position;

    RecordItemClickListener(RecordListAdapter owner, RecordEntity record, int position) {
        this.owner = owner;
        this.entity = record;
        this.position = position;
    }

    public void onClick(View v) {
        this.owner.toggleSelection(this.entity, this.position);
    }

}
