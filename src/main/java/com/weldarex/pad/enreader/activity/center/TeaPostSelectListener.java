/*
 * Handles the one-level teacher post pick: getChildren returns null for every item. onSelected
 * stores the first item's id as an int post, along with its name, and shows the name.
 */
package com.weldarex.pad.enreader.activity.center;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class TeaPostSelectListener implements SelectListener {
    final PersonTeaEditActivity activity;

    TeaPostSelectListener(PersonTeaEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> list) {
        activity.user.post = (int) list.get(0).getId();
        activity.user.post_name = list.get(0).getName();
        activity.teacherPost.setText(list.get(0).getName());
    }
}
