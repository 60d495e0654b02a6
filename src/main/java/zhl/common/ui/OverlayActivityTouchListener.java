/*
 * Touch handler for the OverlayActivity overlay. Any touch removes the overlay from its
 * FrameLayout and records the activity's class as shown, so showOverlay skips it later. It returns
 * false, leaving the event unconsumed.
 */
package zhl.common.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;

import zhl.common.utils.ShowOnceHelper;

class OverlayActivityTouchListener implements OnTouchListener{
	
	final OverlayActivity activity;
	private final FrameLayout layout;

	OverlayActivityTouchListener( OverlayActivity activity, FrameLayout layout ){
		this.activity = activity;
		this.layout = layout;
	}
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		
		layout.removeView( activity.overlayView );
		ShowOnceHelper.markShown( activity, activity.getClass().getName() );
		
		return false;
	}

}
