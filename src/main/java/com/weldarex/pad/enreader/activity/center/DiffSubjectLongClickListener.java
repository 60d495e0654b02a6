/*
 * Hands a long-press on a difference row to the adapter's showDeleteDialog for that entity and
 * returns its result, which tells Android whether the long click was consumed.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.entity.DiffSubjectEntity;

class DiffSubjectLongClickListener implements View.OnLongClickListener {
    final DiffDetailActivity.DiffAdapter parent;
    private final DiffSubjectEntity entity;

    DiffSubjectLongClickListener(DiffDetailActivity.DiffAdapter parent, DiffSubjectEntity entity) {
        this.parent = parent;
        this.entity = entity;
    }

    @Override
    public boolean onLongClick(View view) {
        return parent.showDeleteDialog(entity);
    }
}
