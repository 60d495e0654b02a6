/*
 * Receives the title picked in TeacherInfoEditFragment's list. It stores the item id, a 1-based
 * position in the title array, in the fragment's user and shows the label in the title row. The
 * list is flat, so getChildren returns null.
 */
package com.weldarex.pad.enreader.register;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class TeacherPostListener implements SelectListener {
    final TeacherInfoEditFragment owner;

    TeacherPostListener(TeacherInfoEditFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSelected(List<SelectItem> items) {
        // Only the first item is read, since the list allows a single choice.
        owner.user.post = (int) items.get(0).getId();
        owner.teacherPostText.setText(items.get(0).getName());
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        return null;
    }

}
