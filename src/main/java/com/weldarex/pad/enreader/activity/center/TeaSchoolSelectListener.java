/*
 * Takes a one-level school pick for a teacher: getChildren returns null for every item. onSelected
 * copies the first item's id, narrowed to int, and its name into the user, then shows the name.
 */
package com.weldarex.pad.enreader.activity.center;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class TeaSchoolSelectListener implements SelectListener {
    final PersonTeaEditActivity activity;

    TeaSchoolSelectListener(PersonTeaEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> list) {
        activity.user.school_id = (int) list.get(0).getId();
        activity.user.school_name = list.get(0).getName();
        activity.school.setText(list.get(0).getName());
    }
}
