/*
 * Writes the school chosen in a single-level picker onto the owning teacher edit fragment: the id
 * and name go into its user and the name into its school label.
 */
package com.weldarex.pad.enreader.register;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.List;

/**
 * Single-level picker: getChildren always returns null, so selection ends after one choice.
 */
class SchoolSelectListener implements SelectListener
{
  final TeacherInfoEditFragment owner;

  SchoolSelectListener(TeacherInfoEditFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public SelectParams getChildren(SelectItem item)
  {
    return null;
  }

  @Override
  public void onSelected(List<SelectItem> selected)
  {
    // Only index 0 is read; the item's long id is cast to int for school_id.
    this.owner.user.school_id = (int)(selected.get(0).getId());
    this.owner.user.school_name = selected.get(0).getName();
    this.owner.schoolText.setText(selected.get(0).getName());
  }
}
