/*
 * Supplies the class level of the grade and class picker, and stores the chosen pair on the
 * fragment's user. The fragment shows grade items of type 0. getChildren builds class items from a
 * string array, with ids 1, 2, 3 and so on by position. onSelected receives the grade and then the
 * class.
 */
package com.weldarex.pad.enreader.register;

import com.weldarex.wb.enreader.R;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.List;

class ClassSelectCallback implements SelectListener {
    final StudentEditFragment fragment;

    ClassSelectCallback(final StudentEditFragment _fragment) {
        super();
        this.fragment = _fragment;
    }

    @Override
    public SelectParams getChildren(SelectItem selectItem) {
        if (selectItem.getType() == 0) {
            String[] classNames = fragment.getResources().getStringArray(
                    R.array.class_spinner);
            List<SelectItem> selectList = new ArrayList<SelectItem>();
            for (int i = 0; i < classNames.length; i++) {
                SelectItem item = new SelectItem(i + 1, classNames[i], 0);
                item.setEnabled(true);
                selectList.add(item);
                // A class is preselected only under the grade the user already has. With grade 3
                // and class 2 saved, opening grade 3 marks class 2, while opening grade 4 marks
                // nothing.
                if (selectItem.getId() == fragment.user.grade_id) {
                    if (item.getId() == fragment.user.class_id) {
                        item.setSelected(true);
                    }
                }
            }
            return new SelectParams(selectList, "请选择所在班级");
        }
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> selectList) {
        String gradeName = selectList.get(0).getName();
        // Picker ids are longs but the user holds ints; the cast keeps the small 1-based position
        // values unchanged.
        int gradeID = (int) selectList.get(0).getId();
        fragment.user.grade_id = gradeID;
        fragment.user.grade_name = gradeName;
        String className = selectList.get(1).getName();
        int classID = (int) selectList.get(1).getId();
        fragment.user.class_id = classID;
        fragment.user.class_name = className;
        // The label shows the grade name followed by the class name in parentheses.
        fragment.gradeClassTv.setText(gradeName + "(" + className + ")");
    }
}
