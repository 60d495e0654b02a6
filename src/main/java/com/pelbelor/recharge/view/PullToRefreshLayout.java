/*
 * Pull-to-refresh container whose three children (header, content and footer) are shifted
 * vertically by drag distances that dispatchTouchEvent accumulates. Each move updates those
 * distances with damping, switches the state between idle and release-to-refresh or
 * release-to-load, and requests a layout so that onLayout repositions the children. On release, a
 * ready state becomes refreshing or loading, the listener is called, and AutoScroller, which
 * shares this view's handler, starts. The caller then reports completion through onRefreshFinished
 * or onLoadFinished. The header and footer views are found in the first onLayout, so setState and
 * both finish callbacks depend on a layout pass having run.
 */
package com.pelbelor.recharge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarex.wb.enreader.R;

/**
 * 下拉刷新/上拉加载{@link View}。<br>
 */
@SuppressLint("NewApi")
public class PullToRefreshLayout extends RelativeLayout
{
	/** 当前下拉/上提状态(0:空闲、1：释放更新、2：刷新中、3：释放加载、4：加载中) */
	int state = 0;
	/** 下拉时的拖拉距离 */
	public float pullDistance = 0;
	/** 上提时的拖拉距离 */
	float pullUpDistance = 0;
	/** 头部视图高度 */
	float headHeight = 200;
	/** 尾部视图高度 */
	float footHeight = 200;
	/** 拉升阈值 */
	public float dragThreshold = 8;

	/**
	 * Ensures that the children and their sub-views are looked up, and the header and footer
	 * heights measured, only on the first layout pass.
	 */
	private boolean initialized = false;
	private View contentView; // 内容View
	private View headView; // 头部视图
	private View footView; // 尾部视图
	View pullIcon;
	private TextView stateTextView;
	private View refreshingIcon;
	private View stateIcon;
	View pullupIcon;
	private TextView loadstateTextView;
	private View loadingIcon;
	private View loadstateIcon;
	private RotateAnimation reverseAnim;
	private RotateAnimation rotateAnim;
	
	/** 上一次触摸时的y坐标值 */
	private float lastY = 0;
	/** 本次触摸时手指按下的y坐标值 */
	private float downY = 0;
	
	private RefreshListener refreshListener;
	AutoScroller autoScroller;
	/**
	 * Created with this layout and passed to AutoScroller in initView, so scrolling and the
	 * refresh handler post through the same Handler.
	 */
	Handler handler = new RefreshHandler( this );
	/** 是否为有效下拉/刷新？*/
	boolean hasPulled = false;
	/** 下拉阻尼系数 */
	private float dampingFactor = 2;
	/** 多指标记：0为单指，-1为出现过多指操作。<span style = "color:red;">目前只处理单指操作。</span>*/
	private int pointerState;
	
	/** 是否可以下拉 */
	private boolean canPullDown = true;
	/** 是否可以上提 */
	private boolean canPullUp = true;

	public PullToRefreshLayout( final Context context )
	{
		super( context );
		initView( context );
	}

	public PullToRefreshLayout( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );
	}

	public PullToRefreshLayout( final Context context, final AttributeSet attrs, final int defStyle )
	{
		super( context, attrs, defStyle );
		initView( context );
	}
	
	/**
	 * Called on every ACTION_UP, after any state change for that release.
	 */
	final void startAutoScroll()
	{
		autoScroller.start( 5 );
	}
	
	/**
	 * Both animations come from resources and are cast to RotateAnimation. The linear interpolator
	 * keeps the flip and the spinner turning at a constant speed.
	 */
	@SuppressLint("NewApi") private void initView( final Context ctx )
	{
		autoScroller = new AutoScroller( this, handler );
		reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation( ctx, R.anim.reverse_anim );
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation( ctx, R.anim.rotating );
		LinearInterpolator interpolator = new LinearInterpolator();
		reverseAnim.setInterpolator( interpolator );
		rotateAnim.setInterpolator( interpolator );
	}
	
	/**
	 * Re-enables both drag directions. This runs on each ACTION_DOWN, and during a move when
	 * neither direction applies.
	 */
	private void resetScrollFlags()
	{
		canPullDown = true;
		canPullUp = true;
	}

	/**
	 * Requires headView and footView to be assigned, which is why it runs inside the first
	 * onLayout.
	 */
	private void findViews()
	{
		// 头部视图元素
		pullIcon = headView.findViewById( R.id.pull_icon );
		stateTextView = (TextView) headView.findViewById( R.id.state_tv );
		refreshingIcon = headView.findViewById( R.id.refreshing_icon );
		stateIcon = headView.findViewById( R.id.state_iv );

		// 尾部视图元素
		pullupIcon = footView.findViewById( R.id.pullup_icon );
		loadstateTextView = (TextView) footView.findViewById( R.id.loadstate_tv );
		loadingIcon = footView.findViewById( R.id.loading_icon );
		loadstateIcon = footView.findViewById( R.id.loadstate_iv );
	}

	/**
	 * Only 0 to 4 change the views, and any other value is stored without a visual change. State 0
	 * resets both the header and the footer. States 1 and 3 flip the arrow with reverseAnim.
	 * States 2 and 4 hide the arrow and spin the progress icon.
	 */
	final void setState( final int state )
	{
		this.state = state;
		switch ( this.state )
		{
			case 0:
				// 恢复初始状态
				// 头部视图
				stateIcon.setVisibility( View.GONE );
				stateTextView.setText( R.string.pull_to_refresh );
				pullIcon.clearAnimation();
				pullIcon.setVisibility( View.VISIBLE );
				// 尾部视图
				loadstateIcon.setVisibility( View.GONE );
				loadstateTextView.setText( R.string.pullup_to_load );
				pullupIcon.clearAnimation();
				pullupIcon.setVisibility( View.VISIBLE );
				break;
			case 1:
				// 释放更新
				stateTextView.setText( R.string.release_to_refresh );
				pullIcon.startAnimation( reverseAnim );
				break;
			case 2:
				// 刷新中
				pullIcon.clearAnimation();
				refreshingIcon.setVisibility( View.VISIBLE );
				pullIcon.setVisibility( View.INVISIBLE );
				refreshingIcon.startAnimation( rotateAnim );
				stateTextView.setText( R.string.refreshing );
				break;
			case 3:
				// 释放加载
				loadstateTextView.setText( R.string.release_to_load );
				pullupIcon.startAnimation( reverseAnim );
				break;
			case 4:
				// 加载中
				pullupIcon.clearAnimation();
				loadingIcon.setVisibility( View.VISIBLE );
				pullupIcon.setVisibility( View.INVISIBLE );
				loadingIcon.startAnimation( rotateAnim );
				loadstateTextView.setText( R.string.loading );
				break;
			default:
		}
	}


	/**
	 * 刷新完毕时回调
	 * @param result 0代表刷新成功，其他代表刷新失败
	 */
	public void onRefreshFinished( final int result )
	{
		// Stops the spinner first so the result icon replaces it. Any result other than 0 takes
		// the failure branch.
		refreshingIcon.clearAnimation();
		refreshingIcon.setVisibility( View.GONE );
		switch ( result )
		{
			case 0:
				stateIcon.setVisibility( View.VISIBLE );
				stateTextView.setText( R.string.refresh_succeed );
				stateIcon.setBackgroundResource( R.drawable.recharge_refresh_succeed );
				break;
			case 1:
			default:
				stateIcon.setVisibility( View.VISIBLE );
				stateTextView.setText( R.string.refresh_fail );
				stateIcon.setBackgroundResource( R.drawable.recharge_refresh_failed );
				break;
		}
		// Posts the completion message after 100 ms, while onLoadFinished waits 1000 ms before its
		// message.
		new RefreshDoneHandler( this ).sendEmptyMessageDelayed( 0, 100 );
	}

	/**
	 * 加载完毕时回调
	 * @param result 0代表加载成功，其他代表加载失败
	 */
	public void onLoadFinished( final int result )
	{
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility( View.GONE );
		switch ( result )
		{
			case 0:
				loadstateIcon.setVisibility( View.VISIBLE );
				loadstateTextView.setText( R.string.load_succeed );
				loadstateIcon.setBackgroundResource( R.drawable.recharge_load_succeed );
				break;
			case 1:
			default:
				loadstateIcon.setVisibility( View.VISIBLE );
				loadstateTextView.setText( R.string.load_fail );
				loadstateIcon.setBackgroundResource( R.drawable.recharge_load_failed );
				break;
		}
		new RefreshDoneHandler( this ).sendEmptyMessageDelayed( 0, 1000 );
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent e )
	{
		switch ( e.getActionMasked() )
		{
			// Anchors lastY at the touch-down point so the first move adds no jump. It also stops
			// any running auto-scroll so the finger takes control, and clears the multi-touch
			// mark.
			case MotionEvent.ACTION_DOWN:
				downY = e.getY();
				lastY = downY;
				// 记得停止滑动
				autoScroller.stop();
				/** 重置指针状态 */
				pointerState = 0;
				// 初始化滚动状态
				resetScrollFlags();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// A second finger marks the gesture. The next MOVE then only clears the mark
				// instead of dragging, so only single-finger moves change the offsets.
				pointerState = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// The content child is cast to Pullable, so it must implement that interface. The
				// down branch is skipped while loading (state 4), and the up branch is skipped
				// while refreshing (state 2).
				if ( pointerState == 0 )
				{
					// 二指以下操作时才触发滑动
					if ( ( (Pullable) contentView ).canPullDown() && canPullDown && state != 4 )
					{
						// 向下滑动，且没到正在加载状态
						pullDistance += ( e.getY() - lastY ) / dampingFactor;
						// 回到起点后改为只允许上提
						if ( pullDistance < 0 )
						{
							pullDistance = 0;
							canPullDown = false;
							canPullUp = true;
						}
						// 拉动距离不超过控件的高度
						if ( pullDistance > getMeasuredHeight() )
						{
							pullDistance = getMeasuredHeight();
						}
						if ( state == 2 )
						{
							// 处于刷新模式中
							hasPulled = true;
						}
					}
					else if ( ( (Pullable) contentView ).canPullUp() && canPullUp && state != 2 )
					{
						// Pulling up gives a negative delta, so pullUpDistance stays at zero or
						// below and is clamped to the negative layout height.
						pullUpDistance += ( e.getY() - lastY ) / dampingFactor;
						
						// 回到起点后改为只允许下拉
						if ( pullUpDistance > 0 )
						{
							pullUpDistance = 0;
							canPullDown = true;
							canPullUp = false;
						}
						// 拉动距离不超过控件的高度
						if ( pullUpDistance < -getMeasuredHeight() )
						{
							pullUpDistance = -getMeasuredHeight();
						}
						if ( state == 4 )
						{
							// 处于加载模式中
							hasPulled = true;
						}
					}
					else
					{
						resetScrollFlags();
					}
				}
				else
				{
					pointerState = 0;
				}
				lastY = e.getY();
				// 根据下拉距离改变阻尼系数。
				dampingFactor = (float) ( 2 + 2 * Math.tan( Math.PI / 2 / getMeasuredHeight() * ( pullDistance + Math.abs( pullUpDistance ) )));
				// 要求跟随View重新布局
				requestLayout();

				// Crossing headHeight toggles only between 0 and 1, and the footer checks toggle
				// only between 0 and 3. States 2 and 4 are never changed here.
				if ( pullDistance <= headHeight && state == 1 )
				{
					setState( 0 );
				}
				if ( pullDistance >= headHeight && state == 0 )
				{
					setState( 1 );
				}
				if ( -pullUpDistance <= footHeight && state == 3 )
				{
					setState( 0 );
				}
				if ( -pullUpDistance >= footHeight && state == 0 )
				{
					setState( 3 );
				}
				// 处理内容View的点击/长按事件
				if ( pullDistance + Math.abs( pullUpDistance ) > 8 )
				{
					// 正在下拉中,取消子View的响应事件
					e.setAction( MotionEvent.ACTION_CANCEL );
				}
				break;
			case MotionEvent.ACTION_UP:
				// hasPulled is cleared when the release happens beyond either threshold.
				if ( pullDistance > headHeight || -pullUpDistance > footHeight )
				{
					hasPulled = false;
				}

				// A release in state 1 starts refreshing, and a release in state 3 starts loading.
				// Each calls the listener only if one is set.
				if ( state == 1 )
				{
					setState( 2 );
					if ( refreshListener != null )
					{
						refreshListener.onRefresh( this );
					}
				}
				else if ( state == 3 )
				{
					setState( 4 );
					if ( refreshListener != null )
					{
						refreshListener.onLoadMore( this );
					}
				}
				// 松手后开始自动滚动
				startAutoScroll();
				break;
			default:
				break;
		}

		// The children always receive the event, possibly rewritten as a cancel. Returning true
		// keeps the rest of the gesture coming to this layout.
		super.dispatchTouchEvent( e );
		return true;
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		// Child order is fixed: 0 is the header, 1 the content and 2 the footer. The heights are
		// read from the first child of the header and footer, so both must be ViewGroups.
		if ( !initialized )
		{
			headView = getChildAt( 0 );
			contentView = getChildAt( 1 );
			footView = getChildAt( 2 );
			initialized = true;
			findViews();
			headHeight = ( (ViewGroup) headView ).getChildAt( 0 ).getMeasuredHeight();
			footHeight = ( (ViewGroup) footView ).getChildAt( 0 ).getMeasuredHeight();
		}
		// 改变子控件的布局，这样既可以改变位置， 也可以改变大小
		headView.layout( 0, (int) ( pullDistance + pullUpDistance ) - headView.getMeasuredHeight(), headView.getMeasuredWidth(), (int) (pullDistance + pullUpDistance));
		contentView.layout( 0, (int) ( pullDistance + pullUpDistance ), contentView.getMeasuredWidth(), (int) ( pullDistance + pullUpDistance ) + contentView.getMeasuredHeight() );
		footView.layout( 0, (int) ( pullDistance + pullUpDistance ) + contentView.getMeasuredHeight(), footView.getMeasuredWidth(), (int) ( pullDistance + pullUpDistance ) + contentView.getMeasuredHeight() + footView.getMeasuredHeight() );
	}

	/**
	 * The listener receives onRefresh and onLoadMore when a release starts a refresh or a load.
	 */
	public void setOnRefreshListener( final RefreshListener l )
	{
		refreshListener = l;
	}

}
