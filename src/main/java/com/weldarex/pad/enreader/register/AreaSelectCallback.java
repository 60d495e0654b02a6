/*
 * Supplies the second level of a two-step city and district picker, and writes the final choice
 * into the edit fragment's user. The fragment shows city items of type 1. When one of them is
 * opened, getChildren loads that city's districts as type 2 items. onSelected then receives the
 * chosen city and district, in that order.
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

class AreaSelectCallback implements SelectListener {
    final StudentEditFragment fragment;

    AreaSelectCallback(final StudentEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public SelectParams getChildren(SelectItem selectItem) {
        // Only city items expand; district items and any other type return null, so no further
        // level is offered.
        if (selectItem.getType() == 1) {
            ArrayList<DistanceEntity> cities = RegionData.getDistricts(
                    fragment.getActivity(), selectItem.getId() + "");
            // The first entry of the loaded district list is dropped, so it never becomes an
            // option.
            cities.remove(0);
            List<SelectItem> selectList = new ArrayList<SelectItem>();
            for (int i = 0; i < cities.size(); i++) {
                SelectItem item = new SelectItem(Long
                        .parseLong(cities.get(i).c),
                        cities.get(i).n, 2);
                item.setEnabled(true);
                selectList.add(item);
                // An item is preselected when its id as text equals the stored area code; for
                // example, id 12 matches "12". An empty code selects nothing.
                if (!DialogUtils.isEmpty(fragment.user.area_code)) {
                    if ((item.getId() + "").equals(fragment.user.area_code)) {
                        item.setSelected(true);
                    }
                }
            }
            return new SelectParams(selectList, "请选择所在县、区");
        }
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> selectList) {
        String area = "福建省 " + selectList.get(0).getName() + " "
                + selectList.get(1).getName();
        fragment.areaTv.setText(area);
        fragment.user.province_code = "350000";
        fragment.user.province_name = "福建省";
        fragment.user.city_name = selectList.get(0).getName();
        fragment.user.city_code = selectList.get(0).getId() + "";
        fragment.user.area_name = selectList.get(1).getName();
        fragment.user.area_code = selectList.get(1).getId() + "";
        // Picking a new area clears the school, because the school list is fetched per city and
        // area and the old choice was made for the previous area.
        fragment.user.school_id = 0;
        fragment.user.school_name = "";
        fragment.schoolTv.setText("请选择您所在的学校");
    }
}
