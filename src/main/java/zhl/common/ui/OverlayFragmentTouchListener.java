/*
 * Touch handler for an OverlayFragment overlay. Any touch removes the overlay from its FrameLayout
 * and marks the fragment's class as shown, so later showOverlay calls skip it. It returns false,
 * leaving the event unconsumed.
 */
package zhl.common.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;

import zhl.common.utils.ShowOnceHelper;

class OverlayFragmentTouchListener implements OnTouchListener{
	
	final OverlayFragment page;
	private final FrameLayout layout;

	OverlayFragmentTouchListener( OverlayFragment page, FrameLayout layout ){
		this.page = page;
		this.layout = layout;
	}
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		layout.removeView( (((OverlayFragment)page).overlayView) );
		ShowOnceHelper.markShown( page.getActivity(), page.getClass().getName() );
		return false;
	}

}
