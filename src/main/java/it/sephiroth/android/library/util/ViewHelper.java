package it.sephiroth.android.library.util;

import android.os.Build;
import android.util.Log;
import android.view.View;

import it.sephiroth.android.library.util.compat.IcsViewHelper;
import it.sephiroth.android.library.util.honeycomb.HoneycombViewHelper;

/**
 * Select the correct ViewHelper class according to
 * the current sdk version.
 * 
 */
public class ViewHelper {

	private static final String TAG = "ViewHelper";

	/**
	 * Base class for the ViewHelper hierarchy.
	 * 
	 * 
	 */
	public static abstract class ViewHelperBase {
		protected View view;

		protected ViewHelperBase(View view) {
			this.view = view;
			// getClass() reports the concrete subclass even from this constructor, so the log
			// shows which implementation create picked.
			Log.i( TAG, getClass().getSimpleName() );
		}

		/**
		 * set the scrollX
		 * @param scrollX
		 */
		abstract public void setScrollX( int scrollX );
		/**
		 * Post an action on the view
		 * @param action
		 */
		abstract public void post( Runnable action );
		/**
		 * return true if the view is hardware accelerated
		 */
		abstract public boolean isHardwareAccelerated();
	}

	/**
	 * Select the correct implementation according to the sdk version.
	 *
	 * @param view
	 */
	static public final ViewHelperBase create( View view ) {
		// Checks run from the newest level down and the first match wins: 16 and up, then 14 to
		// 15, then everything older.
		if ( Build.VERSION.SDK_INT >= 16 ) {
			return new HoneycombViewHelper( view );
		} else if ( Build.VERSION.SDK_INT >= 14 ) {
			return new IcsViewHelper( view );
		} else {
			return new LegacyViewHelper( view );
		}
	}

	/**
	 * Base class for the implementation pre-ICS.
	 * 
	 * 
	 */
	public static class LegacyViewHelper extends ViewHelperBase {

		public LegacyViewHelper( View view ) {
			super( view );
		}

		@Override
		public void setScrollX( int scrollX ) {
			Log.d( TAG, "setScrollX: " + scrollX );
			// The current vertical scroll is kept, so only the horizontal position moves.
			view.scrollTo( scrollX, view.getScrollY() );
		}

		@Override
		public void post( Runnable action ) {
			view.post( action );
		}

		@Override
		public boolean isHardwareAccelerated() {
			// This base answer is always false; subclasses override it where the platform can
			// tell.
			return false;
		}
	}
}
