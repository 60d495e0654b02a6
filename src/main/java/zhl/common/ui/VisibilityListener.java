/*
 * Callbacks fired when a popup or dialog is shown and when it is dismissed.
 */
package zhl.common.ui;

public interface VisibilityListener {
	void onDismiss();
	void onShow();
}
