/*
 * Feeds the student edit screen's area picker and writes its choice back. getChildren expands a
 * type 1 item into its districts as type 2 items, pre-selecting the one matching the user's
 * area_code; other types return null, so they have no child list. onSelected expects two items,
 * the city and then the district, and sets a fixed province code and name.
 */
package com.weldarex.pad.enreader.activity.center;

import com.weldarex.pad.enreader.api.RegionData;
import com.weldarex.pad.enreader.entity.DistanceEntity;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.List;

class StuAreaSelectListener implements SelectListener {
    final PersonStuEditActivity activity;

    StuAreaSelectListener(PersonStuEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        if (item.getType() == 1) {
            ArrayList<DistanceEntity> districts = RegionData.getDistricts(activity, item.getId() + "");
            // The first returned district entry is dropped before items are built, so n entries
            // yield n-1 choices.
            districts.remove(0);
            List<SelectItem> list = new ArrayList<SelectItem>();
            for (int i = 0; i < districts.size(); i++) {
                // The code must parse as a long or this throws, and districts become type-2 items.
                SelectItem districtItem = new SelectItem(Long.parseLong(districts.get(i).c), districts.get(i).n, 2);
                districtItem.setEnabled(true);
                list.add(districtItem);
                // Ids are compared as decimal strings, so item id 12 matches area_code "12"; an
                // empty area_code selects nothing.
                if (!DialogUtils.isEmpty(activity.user.area_code) && (districtItem.getId() + "").equals(activity.user.area_code)) {
                    districtItem.setSelected(true);
                }
            }
            return new SelectParams(list, "请选择所在县、区");
        }
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> list) {
        String str = "福建省 " + list.get(0).getName() + " " + list.get(1).getName();
        activity.areaText.setText(str);
        activity.user.province_code = "350000";
        activity.user.province_name = "福建省";
        activity.user.city_name = list.get(0).getName();
        activity.user.city_code = list.get(0).getId() + "";
        activity.user.area_name = list.get(1).getName();
        activity.user.area_code = list.get(1).getId() + "";
        // A new area clears the school choice, resetting school_id to 0 and the name to empty, and
        // the label asks for a school again.
        activity.user.school_id = 0;
        activity.user.school_name = "";
        activity.schoolText.setText("请选择您所在的学校");

    }
}
