/*
 * Handles the one-level seniority pick: no item has children. onSelected stores the first item's
 * id as the int seniority and shows its name; no name is stored on the user.
 */
package com.weldarex.pad.enreader.activity.center;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class TeaSenioritySelectListener implements SelectListener {
    final PersonTeaEditActivity activity;

    TeaSenioritySelectListener(PersonTeaEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> list) {
        activity.user.seniority = (int) list.get(0).getId();
        activity.teacherYear.setText(list.get(0).getName());
    }
}
