package com.pelbelor.select;

/**
 * One choice of a selection level. type is the caller's level tag (e.g. 1 city, 2 district, 0 for
 * single-level lists); it goes back to the listener with the item.
 */
public class SelectItem {
	private final long id;
	private final String name;
	private final int type;
	/** true: a final choice; picking it ends the selection without asking for a next level */
	private boolean enabled = false;
	/** true: shown as the current choice when its level opens */
	private boolean selected = false;

	public SelectItem(long id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	boolean isSelected() {
		return selected;
	}
}
