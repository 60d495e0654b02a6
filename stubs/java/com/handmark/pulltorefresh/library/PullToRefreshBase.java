// Stand-in for the handmark pull-to-refresh library's base view: a list that asks for a reload when pulled down at its top and for more when pulled up at its bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** Called when the user releases a pull far enough; {@link #hasPullFromTop()} tells which end was pulled. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final int triggerDistance;
	private OnRefreshListener onRefreshListener;
	private boolean disableScrollingWhileRefreshing;
	private boolean refreshing;
	private boolean pulling;
	private boolean pullFromTop = true;
	private float downY;
	private int pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = createIndicator(context);
		footerView = createIndicator(context);
		// The inner view takes the layout's attributes (columns, divider...), but not its id.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(View.GONE);
		return view;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	/** True unless the current (or last) refresh came from pulling up at the bottom. */
	public boolean hasPullFromTop() {
		return pullFromTop;
	}

	/** Shows the top indicator as refreshing; the caller loads by itself, so the listener is not called. */
	public void setRefreshing() {
		if (!refreshing) {
			startRefreshing(true);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		showIndicator(headerView, 0, null);
		showIndicator(footerView, 0, null);
	}

	private void startRefreshing(boolean fromTop) {
		refreshing = true;
		pullFromTop = fromTop;
		showIndicator(fromTop ? headerView : footerView, triggerDistance, "加载中...");
		showIndicator(fromTop ? footerView : headerView, 0, null);
	}

	private void showIndicator(TextView indicator, int height, String text) {
		indicator.setText(text);
		indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}

	private boolean isAtTop() {
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isAtBottom() {
		int childCount = refreshableView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		return refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& refreshableView.getChildAt(childCount - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	/** Starts a pull when the finger has moved past the slop toward an end the list stands at. */
	private boolean checkStartPull(float y) {
		float dy = y - downY;
		if (dy > touchSlop && isAtTop()) {
			pullFromTop = true;
			pulling = true;
		} else if (dy < -touchSlop && isAtBottom()) {
			pullFromTop = false;
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return disableScrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkStartPull(event.getY());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return disableScrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && !checkStartPull(event.getY())) {
				return true;
			}
			pullDistance = (int) Math.max(0, (pullFromTop ? event.getY() - downY : downY - event.getY()) / 2);
			String text = pullDistance >= triggerDistance ? "松开加载" : (pullFromTop ? "下拉刷新" : "上拉加载更多");
			showIndicator(pullFromTop ? headerView : footerView, pullDistance, text);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pulling && pullDistance >= triggerDistance) {
				startRefreshing(pullFromTop);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				onRefreshComplete();
			}
			pulling = false;
			pullDistance = 0;
			return true;
		default:
			return true;
		}
	}
}
