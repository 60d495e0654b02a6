/*
 * Touch handler for an OverlayDialogFragment overlay. Any touch removes the overlay from the
 * FrameLayout it was added to and marks the fragment's class as shown through ShowOnceHelper,
 * using the fragment's current activity. It returns false, so the touch is not consumed.
 */
package zhl.common.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;

import zhl.common.utils.ShowOnceHelper;

class OverlayDialogFragmentTouchListener implements OnTouchListener {
	
	final OverlayDialogFragment fragment;
	private final FrameLayout layout;

	OverlayDialogFragmentTouchListener( OverlayDialogFragment fragment, FrameLayout layout ){
		this.fragment = fragment;
		this.layout = layout;
	}
	
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		layout.removeView( (((OverlayDialogFragment)fragment).overlayView) );
		ShowOnceHelper.markShown( fragment.getActivity(), fragment.getClass().getName() );
		return false;
	}

}
