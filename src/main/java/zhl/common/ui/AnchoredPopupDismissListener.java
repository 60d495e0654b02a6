/*
 * Forwards a popup's dismissal to its VisibilityListener, read at dismiss time and skipped when
 * null.
 */
package zhl.common.ui;

import android.widget.PopupWindow;

class AnchoredPopupDismissListener implements PopupWindow.OnDismissListener{
	
	final AnchoredPopup popup;

	AnchoredPopupDismissListener( AnchoredPopup popup ){
		this.popup = popup;
	}
	
	@Override
	public void onDismiss() {
		if ( popup.listener != null ){
			popup.listener.onDismiss();
		}
	}

}
