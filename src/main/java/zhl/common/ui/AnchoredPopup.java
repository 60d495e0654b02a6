/*
 * Base popup window placed relative to an anchor view. Subclasses supply the content through
 * setContentLayout, which inflates it and then calls onContentReady. They also choose the screen
 * position in computePosition from the anchor's on-screen rectangle. showAt measures the anchor,
 * asks for the position, shows the window on either the activity's root view or the anchor, then
 * calls onShow on the VisibilityListener. Dismissal reaches the same listener through
 * AnchoredPopupDismissListener.
 */
package zhl.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class AnchoredPopup extends PopupWindow {
	public VisibilityListener listener;
	protected Context context;
	/**
	 * Reused buffers for the anchor's screen coordinates and bounds; with a null anchor,
	 * anchorRect keeps its previous value, which is an empty rect at first.
	 */
	private final int[] location = new int[2];
	private final Rect anchorRect = new Rect();
	private Boolean useDecorAnchor = false;
	
	public AnchoredPopup( Context ctx ){
		super(ctx);
		this.context = ctx;
		
		// Set focusable and touchable flags.
		setFocusable( true );
		setTouchable( true );
		setOutsideTouchable( false );
		
		setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
		setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
		setAnimationStyle( android.R.style.Animation_Dialog );
		// Clear background
		setBackgroundDrawable( new ColorDrawable( 0 ) );
		
		// The dismiss listener reads the public listener field at dismiss time, so setListener can
		// still be called after construction.
		setOnDismissListener( new AnchoredPopupDismissListener( this ) );
		

	}
	
	/**
	 * If true, the showAt method will use the passed anchor as container
	 * @param use
	 */
	public void setUseDecorAnchor( Boolean use ) {
		useDecorAnchor = use;
	}

	public void setContentLayout( int layout) {
		setContentView( LayoutInflater.from( context ).inflate( layout, null ) );
		// Runs right after inflation, so subclasses can look up child views before the popup is
		// shown.
		onContentReady( getContentView() );
	}
	
	public void showAt( View anchor ){
        
        final View contentView = getContentView();
        if( contentView == null ) {
            throw new IllegalStateException( "You need to set the content view using the setContentView method" );
        }
        
        // The anchor location on the screen
        final int[] location = this.location;
        if( anchor != null ) {
            anchor.getLocationOnScreen( location );
            // For example, an anchor at screen position (100, 200) that is 50 by 30 gives the rect
            // (100, 200, 150, 230).
            anchorRect.set( 
                location[0], 
                location[1],
                location[0] + anchor.getWidth(), 
                location[1] + anchor.getHeight());
        }
        
        final int [] pos = computePosition( anchorRect, contentView );
        
        if ( !useDecorAnchor ) {
        	// Only this branch casts the context, so it must be an Activity here; the popup is
        	// attached to the root view above the content frame.
        	showAtLocation( ((Activity) context).getWindow().getDecorView().findViewById( android.R.id.content ).getRootView(), Gravity.NO_GRAVITY, pos[0], pos[1] );
        } else {
        	showAtLocation( anchor, Gravity.NO_GRAVITY, pos[0], pos[1] );
        }
        if ( listener != null ){
        	listener.onShow();
        }
	}
	
	/**
	 * Computes the popup position from the anchor rect and the content view.
	 * 
	 * @param anchorRect
	 * @param contentView
	 * @return the x and y position of the popup
	 */
	protected abstract int[] computePosition( final Rect anchorRect, final View contentView );
	
	protected abstract void onContentReady( final View contentView );
	
	public void setListener( VisibilityListener listener ) {
		this.listener = listener;
	}
	
}
