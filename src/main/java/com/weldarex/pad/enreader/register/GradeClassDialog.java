/*
 * Side panel where a teacher edits the list of grade-class pairs they teach, starting from a copy
 * of a given list. Tapping the add row opens a two-level SelectManager picker driven by
 * GradeClassSelectListener, which appends new pairs. Tapping a row opens a delete confirmation
 * that removes it. Both paths change gradeClasses and then call notifyDataSetChanged on adapter,
 * which reads that list directly. On dismissal the current list is posted on the default EventBus
 * as a GRADE_CLASS UserInfoEvent.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.GradeClassInfoEn;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.utils.Logger;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectManager;
import com.pelbelor.select.SelectParams;
import zhl.common.ui.OverlayDialogFragment;

/**
 * 
 * 切换老师在校年级班级
 * 
 */
public class GradeClassDialog extends OverlayDialogFragment {

	@ViewInject(R.id.back)
	private View backView;

	@ViewInject(R.id.add_rela)
	private RelativeLayout addLayout;

	@ViewInject(R.id.list_view)
	private ListView listView;

	/**
	 * Copies the element references of currentList into the new fragment's own list, so later adds
	 * or removes here do not alter the caller's list; a null list yields an empty panel.
	 */
	public static GradeClassDialog newInstance(List<GradeClassInfoEn> currentList) {
		GradeClassDialog fragment = new GradeClassDialog();

		if (currentList != null) {

			for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
				GradeClassInfoEn classInfo = (GradeClassInfoEn) iterator.next();
				fragment.gradeClasses.add(classInfo);
			}
		}
		return fragment;
	}

	/**
	 * Backing list shared by the adapter, the select listener and the delete listeners; it is the
	 * same object posted on dismiss.
	 */
	List<GradeClassInfoEn> gradeClasses = new ArrayList<GradeClassInfoEn>();

	SelectListener selectCallback = new GradeClassSelectListener(this);

	Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The null check keeps a single Dialog per fragment, so later calls return it without
		// re-inflating or re-attaching listeners.
		if (dialog == null) {

			dialog = new Dialog(this.getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.register_grade_edit_fragment);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setGravity(Gravity.RIGHT);
			dialog.getWindow().getAttributes().height = Logger.getScreenHeight(this.getActivity());
			// Width is three quarters of the screen width with integer division, e.g. 1280 px
			// gives 1280 * 3 / 4 = 960 px.
			dialog.getWindow().getAttributes().width = Logger.getScreenWidth(this.getActivity()) * 3 / 4;
			dialog.getWindow().setWindowAnimations(R.style.anim_slide_rightin_rightout);
			// Injection must come before setListeners and initViews, which dereference the
			// injected views.
			ViewUtils.inject(this, dialog.getWindow().getDecorView());

			setListeners();
			initViews();
		}
		return dialog;
	}

	public void setListeners() {
		addLayout.setOnClickListener(new AddGradeClickListener(this));
		backView.setOnClickListener(new CloseDialogClickListener(this));
	}

	/**
	 * Created in initViews, so it is null until onCreateDialog has run; the select listener and
	 * the confirm-delete listener call notifyDataSetChanged on it.
	 */
	GradeClassAdapter adapter;

	/**
	 * Grade ids are 1-based positions in grade_spinner. Grades are not leaves, so picking one asks
	 * getChildren for the class list.
	 */
	final void showGradeClassPicker() {
		String[] gradeSpinner = this.getResources().getStringArray(R.array.grade_spinner);
		List<SelectItem> gradeItems = new ArrayList<SelectItem>();
		for (int i = 0; i < gradeSpinner.length; i++) {
			SelectItem grade = new SelectItem(i + 1, gradeSpinner[i], 0);
			grade.setEnabled(false);
			gradeItems.add(grade);
		}
		SelectManager.getInstance().setListener(selectCallback);
		SelectManager.getInstance().show(getActivity(), new SelectParams(gradeItems, "请选择所教年级"));
	}

	public void initViews() {
		adapter = new GradeClassAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Posts gradeClasses itself rather than a copy.
		EventBus.getDefault().post(
				new UserInfoEvent(UserInfoEvent.Type.GRADE_CLASS, gradeClasses));
	}

	public class GradeClassAdapter extends BaseAdapter {

		// owning dialog, reached by the item click listeners
		final GradeClassDialog dialog = GradeClassDialog.this;

		@Override
		public Object getItem(int position) {
			return getGradeClass(position);
		}

		@Override
		public int getCount() {
			return gradeClasses.size();
		}

		public GradeClassInfoEn getGradeClass(int position) {
			return gradeClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView =
						LayoutInflater.from(GradeClassDialog.this.getActivity()).inflate(
								R.layout.register_grade_edit_fragment_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GradeClassInfoEn gradeClass = getGradeClass(position);
			// A new listener is attached on every bind because a recycled row view would otherwise
			// keep the position of the row it last showed.
			holder.itemLayout.setOnClickListener(new ItemDeleteClickListener(this, position));
			// Row text is the grade name followed by the class name in parentheses, e.g. "Grade
			// 3(Class 2)".
			holder.gradeText.setText(gradeClass.grade_name + "(" + gradeClass.class_name + ")");
			return convertView;
		}

		public class ViewHolder {
			@ViewInject(R.id.item_tv)
			private TextView gradeText;
			@ViewInject(R.id.item_rela)
			private RelativeLayout itemLayout;
		}
	}
}
