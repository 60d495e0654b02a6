package com.pelbelor.select;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器: shows a titled single-choice list. Picking an item that is not final asks the listener
 * for the next level and shows it; a final item, or no next level, ends the selection and hands
 * the picked items to the listener.
 */
public class SelectManager {
	private static SelectManager instance;

	private SelectListener listener;

	/** The items picked so far in the current selection, one per level. */
	private final List<SelectItem> picked = new ArrayList<SelectItem>();

	private SelectManager() {
	}

	public static synchronized SelectManager getInstance() {
		if (instance == null) {
			instance = new SelectManager();
		}
		return instance;
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/** Starts a new selection with params as its first level. */
	public void show(Activity activity, SelectParams params) {
		picked.clear();
		showLevel(activity, params);
	}

	private void showLevel(Activity activity, SelectParams params) {
		List<SelectItem> items = params.getItems();
		String[] names = new String[items.size()];
		int checked = -1;
		for (int i = 0; i < items.size(); i++) {
			names[i] = items.get(i).getName();
			if (items.get(i).isSelected()) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(params.getTitle())
				.setSingleChoiceItems(names, checked, new SelectClickListener(this, activity, items))
				.show();
	}

	void onPicked(Activity activity, SelectItem item) {
		picked.add(item);
		SelectParams next = item.isEnabled() ? null : listener.getChildren(item);
		if (next != null) {
			showLevel(activity, next);
		} else {
			listener.onSelected(new ArrayList<SelectItem>(picked));
		}
	}
}
