/*
 * Passes a PopupWindow dismissal on to the popup's dismissListener as it is at that moment, doing
 * nothing when none is set.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
	final AnchoredPopupWindow popup;

	PopupDismissListener(AnchoredPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onDismiss()
	{
		if (popup.dismissListener != null)
		{
			popup.dismissListener.onDismiss();
		}
	}
}
