/*
 * Opens DiffDetailActivity from a subject row, passing the row's whole list as the diffEns extra.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.List;

class DiffDetailOpenClickListener implements View.OnClickListener {
    final DiffMainActivity.DiffSubjectAdapter parent;
    private final List list;

    DiffDetailOpenClickListener(DiffMainActivity.DiffSubjectAdapter parent, List list) {
        this.parent = parent;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // 查看差异
        Intent intent = new Intent();
        // The cast throws ClassCastException unless the list's runtime class is Serializable, as
        // ArrayList is.
        intent.putExtra("diffEns", (Serializable) list);
        intent.setClass(parent.activity.activity, DiffDetailActivity.class);
        parent.activity.startActivity(intent);
    }
}
