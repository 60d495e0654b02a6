/*
 * Activity base that adds a one-time full-screen image overlay on top of a chosen view and reports
 * resume and pause to MobclickAgent. showOverlay places an ImageView over the view's FrameLayout
 * parent, unless ShowOnceHelper says this activity class has already shown it. A touch on the
 * overlay removes it and marks it shown; onStop removes it if it is still there. A local broadcast
 * receiver for ACTION_APK_DOWNLOADED is registered in onResume and unregistered in onPause.
 */
package zhl.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.umeng.analytics.MobclickAgent;

import zhl.common.base.RequestActivity;
import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ShowOnceHelper;

public class OverlayActivity extends RequestActivity {
	/**
	 * Id of the view the overlay was laid over, kept so onStop can find the same parent again.
	 */
	private int overlayViewId = 0;
	
	/**
	 * Package-private so OverlayActivityTouchListener can remove it; it is not cleared after
	 * removal.
	 */
	ImageView overlayView = null;
	private ApkDownloadReceiver downloadReceiver;
	private  LocalBroadcastManager localBroadcastManager;
	public static final String ACTION_APK_DOWNLOADED = "APK_DOWNLOADED";
	
	public class ApkDownloadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_APK_DOWNLOADED))
			{
				if (!OverlayActivity.this.isFinishing())
				{
					// no action is taken on this broadcast
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect if it runs before a content view is added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Created once here but registered only while the activity is resumed.
		downloadReceiver = new ApkDownloadReceiver();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected <T extends AbstractRequestService> Class<T> getServiceClass() {
		return (Class<T>) RequestServiceImpl.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
		localBroadcastManager.unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_APK_DOWNLOADED);
		// Pairs with unregisterReceiver in onPause, so the receiver is live only while the
		// activity is in the foreground.
		localBroadcastManager.registerReceiver(downloadReceiver, filter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public void showOverlay( int viewId, int imageResId ) {
		overlayViewId = viewId; 
		Window decorWindow = getWindow();
		View rootView = decorWindow.getDecorView();
		View findView = rootView.findViewById( viewId );
		// The once-only key is the runtime class name, so each subclass has its own flag; a
		// missing view or an already-set flag leaves the screen unchanged.
		if ( null != findView && !ShowOnceHelper.hasShown( this, getClass().getName() )) {
			ViewParent parent = findView.getParent();
			
			// Only a FrameLayout parent can stack the overlay above the target; any other parent,
			// or an image id of 0, adds nothing.
			if ( parent instanceof FrameLayout ) {
				FrameLayout mParent = (FrameLayout) parent;
				if(imageResId!=0){
					overlayView = new ImageView( this );
					// MATCH_PARENT with FIT_XY stretches the image over the whole parent, not just
					// over the target view.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
					overlayView.setLayoutParams( lp );
					overlayView.setScaleType( ScaleType.FIT_XY );
					overlayView.setImageResource( imageResId );
					
					overlayView.setOnTouchListener( new OverlayActivityTouchListener( this, mParent ) );
					// Added as the last child, so the FrameLayout draws it above its other
					// children.
					mParent.addView( overlayView );
				}
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if ( null != overlayView ) {
			Window decorWindow = getWindow();
			View rootView = decorWindow.getDecorView();
			// The parent is looked up again by the stored id rather than through a kept reference.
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
