// Stand-in for HListView's HoneycombViewHelper (it.sephiroth.android.library.util.honeycomb): the ViewHelper picked from API 16 on.
package it.sephiroth.android.library.util.honeycomb;

import android.view.View;

import it.sephiroth.android.library.util.compat.IcsViewHelper;

/**
 * Same as the ICS helper, but posts on the next animation frame.
 */
public class HoneycombViewHelper extends IcsViewHelper {

	public HoneycombViewHelper( View view ) {
		super( view );
	}

	@Override
	public void post( Runnable action ) {
		view.postOnAnimation( action );
	}
}
