/*
 * Backs the grade-and-class picker on the student edit screen. For a type 0 item, getChildren
 * lists the class_spinner string array as class items, pre-selecting the user's class only under
 * the user's own grade. onSelected stores the chosen grade and class ids and names and shows them
 * as grade(class).
 */
package com.weldarex.pad.enreader.activity.center;

import com.weldarex.wb.enreader.R;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.List;

class StuClassSelectListener implements SelectListener {
    final PersonStuEditActivity activity;

    StuClassSelectListener(PersonStuEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public SelectParams getChildren(SelectItem item) {
        if (item.getType() == 0) {
            String[] classes = activity.getResources().getStringArray(R.array.class_spinner);
            List<SelectItem> list = new ArrayList<SelectItem>();
            for (int i = 0; i < classes.length; i++) {
                // Ids are the array index plus one, so the third string gets id 3; the children
                // keep type 0.
                SelectItem classItem = new SelectItem(i + 1, classes[i], 0);
                classItem.setEnabled(true);
                list.add(classItem);
                if ((item.getId() == activity.user.grade_id) && (classItem.getId() == activity.user.class_id)) {
                    classItem.setSelected(true);
                }
            }
            return new SelectParams(list, "请选择所在班级");
        }
        return null;
    }

    @Override
    public void onSelected(List<SelectItem> list) {
        String gradeName = list.get(0).getName();
        // The long item ids are narrowed to int for the user fields.
        int gradeId = (int) list.get(0).getId();
        activity.user.grade_id = gradeId;
        activity.user.grade_name = gradeName;
        String className = list.get(1).getName();
        int classId = (int) list.get(1).getId();
        activity.user.class_id = classId;
        activity.user.class_name = className;
        activity.gradeText.setText(gradeName + "(" + className + ")");
    }
}
