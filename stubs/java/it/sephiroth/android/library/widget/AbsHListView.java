// Stand-in for HListView's AbsHListView (it.sephiroth.android.library.widget): a horizontal scroller of adapter rows that reports its scroll state.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.util.ViewHelper;

/**
 * Rows are built from the adapter into one horizontal strip; on a data change each row is rebuilt
 * from the view already at its position.
 */
public abstract class AbsHListView extends HorizontalScrollView {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged( AbsHListView view, int scrollState );

		void onScroll( AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount );
	}

	/**
	 * Rows live in one LinearLayout inside a HorizontalScrollView, where the library's list is an
	 * AdapterView that lays out its own children.
	 */
	protected final LinearLayout itemStrip;
	protected final ViewHelper.ViewHelperBase viewHelper;
	protected ListAdapter adapter;
	private final List<Integer> rowTypes = new ArrayList<Integer>();
	private OnScrollListener scrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean touching;
	private int lastScrollX;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutRows();
		}

		@Override
		public void onInvalidated() {
			layoutRows();
		}
	};

	/** Reports idle once the position has stopped moving after the finger left. */
	private final Runnable idleCheck = new Runnable() {
		@Override
		public void run() {
			if ( getScrollX() == lastScrollX ) {
				setScrollState( OnScrollListener.SCROLL_STATE_IDLE );
			} else {
				lastScrollX = getScrollX();
				postDelayed( this, 50 );
			}
		}
	};

	public AbsHListView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		itemStrip = new LinearLayout( context );
		itemStrip.setOrientation( LinearLayout.HORIZONTAL );
		addView( itemStrip, new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT ) );
		viewHelper = ViewHelper.create( this );
	}

	public void setAdapter( ListAdapter adapter ) {
		if ( this.adapter != null ) {
			this.adapter.unregisterDataSetObserver( dataObserver );
		}
		this.adapter = adapter;
		itemStrip.removeAllViews();
		rowTypes.clear();
		if ( adapter != null ) {
			adapter.registerDataSetObserver( dataObserver );
		}
		layoutRows();
	}

	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setOnScrollListener( OnScrollListener listener ) {
		scrollListener = listener;
		reportScroll();
	}

	/** Builds one row per adapter item, handing the adapter the old row of the same type. */
	protected void layoutRows() {
		// Every adapter row is built and kept, not only the visible ones that the library's
		// recycling list creates.
		int count = getCount();
		for ( int i = 0; i < count; i++ ) {
			int type = adapter.getItemViewType( i );
			View old = null;
			if ( i < itemStrip.getChildCount() && rowTypes.get( i ) == type ) {
				old = itemStrip.getChildAt( i );
			}
			View row = adapter.getView( i, old, itemStrip );
			if ( row != old ) {
				if ( i < itemStrip.getChildCount() ) {
					itemStrip.removeViewAt( i );
					rowTypes.remove( i );
				}
				itemStrip.addView( row, i );
				rowTypes.add( i, type );
			}
		}
		while ( itemStrip.getChildCount() > count ) {
			itemStrip.removeViewAt( count );
			rowTypes.remove( count );
		}
		reportScroll();
	}

	/** Rows keep the selected state their adapter gives them. */
	@Override
	public void dispatchSetSelected( boolean selected ) {
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		switch ( ev.getActionMasked() ) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				if ( scrollState != OnScrollListener.SCROLL_STATE_IDLE ) {
					waitForIdle();
				}
				break;
		}
		return super.dispatchTouchEvent( ev );
	}

	@Override
	protected void onScrollChanged( int l, int t, int oldl, int oldt ) {
		super.onScrollChanged( l, t, oldl, oldt );
		if ( touching ) {
			setScrollState( OnScrollListener.SCROLL_STATE_TOUCH_SCROLL );
		} else {
			setScrollState( OnScrollListener.SCROLL_STATE_FLING );
			waitForIdle();
		}
		reportScroll();
	}

	private void waitForIdle() {
		lastScrollX = getScrollX();
		removeCallbacks( idleCheck );
		postDelayed( idleCheck, 50 );
	}

	private void setScrollState( int state ) {
		if ( state != scrollState ) {
			scrollState = state;
			if ( scrollListener != null ) {
				scrollListener.onScrollStateChanged( this, state );
			}
		}
	}

	private void reportScroll() {
		if ( scrollListener == null ) {
			return;
		}
		int first = -1;
		int visible = 0;
		int left = getScrollX();
		int right = left + getWidth();
		for ( int i = 0; i < itemStrip.getChildCount(); i++ ) {
			View row = itemStrip.getChildAt( i );
			if ( row.getRight() > left && row.getLeft() < right ) {
				if ( first < 0 ) {
					first = i;
				}
				visible++;
			}
		}
		scrollListener.onScroll( this, Math.max( first, 0 ), visible, getCount() );
	}
}
