package com.pelbelor.select;

import java.util.List;

/**
 * One level of a selection: its title and its items.
 */
public class SelectParams {
	private final List<SelectItem> items;
	private final String title;

	public SelectParams(List<SelectItem> items, String title) {
		this.items = items;
		this.title = title;
	}

	List<SelectItem> getItems() {
		return items;
	}

	String getTitle() {
		return title;
	}
}
