/*
 * Dialog fragment base that reports show and dismiss to a VisibilityListener and can lay a
 * one-time image overlay over a view in its dialog window. Both show overloads route through the
 * FragmentManager variant, which calls onShow after the superclass call. dismiss closes the dialog
 * or removes the fragment, then calls onDismiss. showOverlay and onStop follow the OverlayActivity
 * pattern but search the dialog's window, so they need getDialog() to be non-null.
 */
package zhl.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import zhl.common.base.RequestCompatFragment;
import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ShowOnceHelper;

public class OverlayDialogFragment extends RequestCompatFragment {
	/**
	 * Fixed tag used by both show(FragmentActivity) and showIfActivityAttached.
	 */
	protected final String dialogTag = "DD";
	private int overlayViewId = 0;
	/**
	 * Package-private so OverlayDialogFragmentTouchListener can remove it.
	 */
	ImageView overlayView;
	public VisibilityListener listener;

	@Override
	protected <T extends AbstractRequestService> Class<T> getServiceClass() {
		return (Class<T>) RequestServiceImpl.class;
	}
	
	@Override
	public void dismiss(){
		// Dismisses allowing state loss (support-v4 r7 has no dismissAllowingStateLoss): closing the
		// dialog makes DialogFragment remove itself so; without a dialog the fragment is removed here.
		if ( getDialog() != null ) {
			getDialog().dismiss();
		} else {
			getFragmentManager().beginTransaction().remove( this ).commitAllowingStateLoss();
		}
		// The listener hears of the dismiss at once, whichever path was taken.
		if ( listener != null ){
			listener.onDismiss();
		}
	}
	
	public void showIfActivityAttached(  ){
		// Nothing is shown unless getActivity() is a FragmentActivity.
		if ( getActivity() instanceof FragmentActivity  ){
			show( getActivity().getSupportFragmentManager(), dialogTag );
		}
	}
	
	@Override
	public void show( FragmentActivity mParent ){
		show( mParent.getSupportFragmentManager(), dialogTag );
	}
	
	@Override
	public void show( FragmentManager mgr, String tag ){
		// onShow fires once the show transaction is committed, which can be before the dialog is
		// actually on screen.
		super.show( mgr, tag );
		if ( listener != null ){
			listener.onShow();
		}
	}
	
	public void setListener( VisibilityListener listener ) {
		this.listener = listener;
	}	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
	}

	public void showOverlay( int viewId, int imageResId ) {
		overlayViewId = viewId;
		Window decorWindow = getDialog().getWindow();
		View rootView = decorWindow.getDecorView();
		View findView = rootView.findViewById( viewId );
		// Keyed on the fragment's runtime class name, the same key that
		// OverlayDialogFragmentTouchListener marks as shown.
		if ( null != findView && !ShowOnceHelper.hasShown( getActivity(), getClass().getName() )) {
			ViewParent parent = findView.getParent();

			if ( parent instanceof FrameLayout ) {
				FrameLayout mParent = (FrameLayout) parent;
				// An image id of 0 adds no overlay, and the flag stays unset.
				if ( imageResId != 0 ) {
					overlayView = new ImageView( getActivity() );
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
					overlayView.setLayoutParams( lp );
					overlayView.setScaleType( ScaleType.FIT_XY );
					overlayView.setImageResource( imageResId );

					overlayView.setOnTouchListener( new OverlayDialogFragmentTouchListener( this, mParent ) );
					mParent.addView( overlayView );
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if ( null != overlayView ) {
			// The dialog's window is read again here, so the dialog must still exist when the
			// fragment stops.
			Window decorWindow = getDialog().getWindow();
			View rootView = decorWindow.getDecorView();
			View findView = rootView.findViewById( overlayViewId );
			if ( null != findView ) {
				ViewParent parent = findView.getParent();
				if ( parent != null ) {
					if ( parent instanceof FrameLayout ) {
						FrameLayout mParent = (FrameLayout) parent;
						mParent.removeView( overlayView );
					}
				}
			}
		}
	}
	
}
