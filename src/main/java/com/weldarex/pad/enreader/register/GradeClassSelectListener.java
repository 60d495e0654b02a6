/*
 * Drives the two-level grade-then-class picker for GradeClassDialog. getChildren supplies the
 * class list, with 1-based ids from class_spinner, for items of type 0, and null for any other
 * type. onSelected turns the chosen grade and class into a GradeClassInfoEn, appends it to the
 * dialog's list and refreshes its adapter, unless that grade id and class id pair is already
 * present.
 */
package com.weldarex.pad.enreader.register;

import com.weldarex.pad.enreader.entity.GradeClassInfoEn;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectParams;

class GradeClassSelectListener implements SelectListener {
     
	final GradeClassDialog dialog;

	GradeClassSelectListener(GradeClassDialog gradeClassDialog) {
		dialog = gradeClassDialog;
	}

	@Override
	public SelectParams getChildren(SelectItem item) {
		SelectParams params = null;
		if (item.getType() == 0) {

			String[] classSpinner = dialog.getResources().getStringArray(R.array.class_spinner);
			List<SelectItem> classItems = new ArrayList<SelectItem>();
			for (int i = 0; i < classSpinner.length; i++) {
				SelectItem c = new SelectItem(i + 1, classSpinner[i], 0);
				c.setEnabled(true);
				classItems.add(c);
			}
			params = new SelectParams(classItems, "请选择所教班级");
		}

		return params;
	}

	@Override
	public void onSelected(List<SelectItem> items) {
		GradeClassInfoEn grade = new GradeClassInfoEn();
		// Expects at least two items, the grade at index 0 and the class at index 1.
		String gradeName = items.get(0).getName();
		int gradeId = (int) items.get(0).getId();
		String className = items.get(1).getName();
		int classId = (int) items.get(1).getId();
		for (GradeClassInfoEn gc : dialog.gradeClasses) {
			// Duplicates match by ids only, e.g. if grade 3 class 2 is already listed, a toast is
			// shown and nothing is added.
			if (gc.grade_id == gradeId && gc.class_id == classId) {
				DialogUtils.showToast(dialog.getActivity(), "您已经选择过此班级");
				return;
			}
		}
		grade.grade_id = gradeId;
		grade.grade_name = gradeName;
		grade.class_id = classId;
		grade.class_name = className;

		dialog.gradeClasses.add(grade);
		dialog.adapter.notifyDataSetChanged();
	}
}
