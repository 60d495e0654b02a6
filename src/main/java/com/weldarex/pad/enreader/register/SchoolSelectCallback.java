/*
 * Receives the single-level school choice that the fragment shows after fetching the school list.
 * getChildren returns null, so no item expands. onSelected stores the first chosen item's id and
 * name on the user and in the school label.
 */
package com.weldarex.pad.enreader.register;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

class SchoolSelectCallback implements SelectListener {
    final StudentEditFragment fragment;

    SchoolSelectCallback(final StudentEditFragment _fragment) {
        super();
        this.fragment = _fragment;
    }

    @Override
    public SelectParams getChildren(SelectItem selectItem) {
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> selectList) {
        fragment.user.school_id = (int) selectList.get(0).getId();
        fragment.user.school_name = selectList.get(0).getName();
        fragment.schoolTv.setText(selectList.get(0).getName());
    }
}
