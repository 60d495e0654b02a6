/*
 * Fragment base that reports page start, page end, resume and pause to MobclickAgent, and can
 * place a one-time image overlay over a view in its activity's window. showOverlay adds a
 * full-size ImageView to the target's FrameLayout parent unless ShowOnceHelper has this fragment
 * class marked as shown. OverlayFragmentTouchListener removes the overlay on touch and marks it;
 * onStop removes it if it is still attached.
 */
package zhl.common.ui;

import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.umeng.analytics.MobclickAgent;

import zhl.common.base.RequestFragment;
import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ShowOnceHelper;

public class OverlayFragment extends RequestFragment {

	/**
	 * Package-private so OverlayFragmentTouchListener can remove it; it is never cleared once set.
	 */
	ImageView overlayView = null;
	private int overlayViewId = 0;

	@Override
	protected <T extends AbstractRequestService> Class<T> getServiceClass() {
		return (Class<T>) RequestServiceImpl.class;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void showOverlay( int viewId, int imageResId ) {
		overlayViewId = viewId;
		Window decorWindow = getActivity().getWindow();
		View rootView = decorWindow.getDecorView();
		View findView = rootView.findViewById( viewId );
		// Keyed on the fragment's class name, so its flag is separate from any activity's key.
		if ( null != findView && !ShowOnceHelper.hasShown( getActivity(), getClass().getName() ) ) {
			ViewParent parent = findView.getParent();

			if ( parent instanceof FrameLayout ) {
				FrameLayout mParent = (FrameLayout) parent;
				// An image id of 0 adds nothing and leaves the flag unset, so a later call can
				// still show the overlay.
				if ( imageResId != 0 ) {
					overlayView = new ImageView( getActivity() );
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
					overlayView.setLayoutParams( lp );
					overlayView.setScaleType( ScaleType.FIT_XY );
					overlayView.setImageResource( imageResId );

					overlayView.setOnTouchListener( new OverlayFragmentTouchListener( this, mParent ) );
					mParent.addView( overlayView );
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if ( null != overlayView ) {
			// Needs the fragment to still be attached, since it reads the activity's window.
			Window decorWindow = getActivity().getWindow();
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


	@Override
	public void onPause() {
		super.onPause();
		// The page end is reported before the pause, mirroring the order of page start and resume
		// in onResume().
		MobclickAgent.onPageEnd( getClass().getName() );
		MobclickAgent.onPause( getActivity() );
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the runtime class name, so each subclass is tracked on its own, and it
		// matches the name passed to onPageEnd.
		MobclickAgent.onPageStart( getClass().getName() );
		MobclickAgent.onResume( getActivity() );

	}

}
