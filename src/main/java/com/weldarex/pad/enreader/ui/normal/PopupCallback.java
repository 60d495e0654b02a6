/*
 * Told when an AnchoredPopupWindow is shown by showAsDropdown and when it is dismissed.
 */
package com.weldarex.pad.enreader.ui.normal;

public interface PopupCallback
{
	public void onShow();
	public void onDismiss();
}
