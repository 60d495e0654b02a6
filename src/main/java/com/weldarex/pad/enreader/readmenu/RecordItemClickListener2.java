package com.weldarex.pad.enreader.readmenu;

import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

/**
 * Handles a tap on the whole row. getView creates a new instance on each bind, so a recycled row
 * carries its current record and position.
 */
class RecordItemClickListener2 implements View.OnClickListener {
    final RecordListAdapter adapter;
    private final RecordEntity entity;
    private final int position;

    RecordItemClickListener2(RecordListAdapter listAdapter, RecordEntity record, int index) {
        adapter = listAdapter;
        entity = record;
        position = index;
    }

    @Override
    public void onClick(View view) {
        adapter.toggleSelection(entity, position);
    }
}
