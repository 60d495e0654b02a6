/*
 * Receives the teaching start year picked in TeacherInfoEditFragment's list. The item id is the
 * year itself and is stored in user.seniority, and its label goes into the year row. The list has
 * no sublevels, so getChildren returns null.
 */
package com.weldarex.pad.enreader.register;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class TeacherSeniorityListener implements SelectListener {
    final TeacherInfoEditFragment owner;

    TeacherSeniorityListener(TeacherInfoEditFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSelected(List<SelectItem> items) {
        // The long id is narrowed to int; a year value fits.
        owner.user.seniority = (int) items.get(0).getId();
        owner.teacherYearText.setText(items.get(0).getName());
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        return null;
    }

}
