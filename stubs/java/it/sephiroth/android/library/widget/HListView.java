// Stand-in for the HListView library's horizontal list (it.sephiroth.android.library.widget.HListView).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

	/** Row to bring to the left edge at the next layout, -1 for none. */
	private int pendingSelection = -1;

	public HListView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	/**
	 * Scrolls the row at position to the left edge once the rows have been laid out.
	 */
	public void setSelection( int position ) {
		pendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b ) {
		super.onLayout( changed, l, t, r, b );
		if ( pendingSelection >= 0 && pendingSelection < itemStrip.getChildCount() ) {
			viewHelper.setScrollX( itemStrip.getChildAt( pendingSelection ).getLeft() );
		}
		pendingSelection = -1;
	}
}
