/*
 * Drives a two-level region picker for the teacher profile. Given a type 1 item, it loads that
 * item's districts and marks the one that matches the user's saved area code. On the final choice
 * it writes a fixed province with the picked city and district onto the user and clears the
 * school.
 */
package com.weldarex.pad.enreader.register;

import com.weldarex.pad.enreader.api.RegionData;
import com.weldarex.pad.enreader.entity.DistanceEntity;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.List;

class RegionSelectListener implements SelectListener
{
  final TeacherInfoEditFragment owner;

  RegionSelectListener(TeacherInfoEditFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public SelectParams getChildren(SelectItem cityItem)
  {
    // Only type 1 items have children; any other type returns null, which ends the selection at
    // that level.
    if (cityItem.getType() == 1)
    {
      ArrayList<DistanceEntity> districts = RegionData.getDistricts(this.owner.getActivity(), cityItem.getId() + "");
      // The first district entry is dropped before items are built.
      districts.remove(0);
      List<SelectItem> items = new ArrayList<SelectItem>();
      for (int i = 0; i < districts.size(); i++)
      {
        // District codes are strings parsed to long ids; a code that is not numeric throws
        // NumberFormatException.
        SelectItem item = new SelectItem(Long.parseLong(districts.get(i).c), districts.get(i).n, 2);
        item.setEnabled(true);
        items.add(item);
        // The saved area code is compared as text, so an item with id 123 is preselected only when
        // area_code is exactly "123".
        if ((!DialogUtils.isEmpty(this.owner.user.area_code)) && ((item.getId() + "").equals(this.owner.user.area_code)))
          item.setSelected(true);
      }
      return new SelectParams(items, "请选择所在县、区");
    }
    return null;
  }

  @Override
  public void onSelected(List<SelectItem> selected)
  {
    // Expects two levels: index 0 is the city and index 1 the district.
    String str = "福建省 " + selected.get(0).getName() + " " + selected.get(1).getName();
    this.owner.areaText.setText(str);
    this.owner.user.province_code = "350000";
    this.owner.user.province_name = "福建省";
    this.owner.user.city_name = selected.get(0).getName();
    this.owner.user.city_code = (selected.get(0).getId() + "");
    this.owner.user.area_name = selected.get(1).getName();
    this.owner.user.area_code = (selected.get(1).getId() + "");
    // Choosing any region clears the school id and name and resets the school label, so the school
    // must be picked again.
    this.owner.user.school_id = 0;
    this.owner.user.school_name = "";
    this.owner.schoolText.setText("请选择您所在的学校");
  }
}
