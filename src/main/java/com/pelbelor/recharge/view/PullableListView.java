/*
 * ListView that reports whether it sits at its top or bottom edge, which PullToRefreshLayout
 * checks before allowing a pull down or a pull up. An empty list allows both directions.
 */
package com.pelbelor.recharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {  
  
    public PullableListView(final Context context) {  
        super(context);  
    }  
  
    public PullableListView(final Context context, final AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public PullableListView(final Context context, final AttributeSet attrs, final int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    public boolean canPullDown() {  
    	// True when the list is empty, or when item 0 is the first visible item and its top is not
    	// cut off.
    	return getCount() == 0 || ( getChildAt( 0 ) != null && getFirstVisiblePosition() == 0 && getChildAt( 0 ).getTop() >= 0 );

    }  
  
    @Override  
    public boolean canPullUp() {  
    	// The last item's child index is the last visible position minus the first visible
    	// position. Its bottom must lie within the list's height.
    	return getCount() == 0 || ( getLastVisiblePosition() == ( getCount() - 1 )  && getChildAt( getLastVisiblePosition() - getFirstVisiblePosition()  ) != null && getChildAt( getLastVisiblePosition() - getFirstVisiblePosition()  ).getBottom() <= getMeasuredHeight() );
    }  
  
}
