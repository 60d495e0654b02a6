package com.pelbelor.select;

import java.util.List;

/**
 * Drives a selection shown by {@link SelectManager}.
 */
public interface SelectListener {
	/**
	 * The level that follows the picked item, or null when the item ends the selection.
	 */
	SelectParams getChildren(SelectItem item);

	/**
	 * The finished selection: the item picked on each level, first level first.
	 */
	void onSelected(List<SelectItem> items);
}
