/*
 * Abstract popup placed from an anchor view's on-screen rectangle. Subclasses fill it through
 * inflateContent, which passes the inflated view to onContentViewCreated, and position it in
 * computeOffset. showAsDropdown needs the content view set first; it shows the popup, then calls
 * the PopupCallback's onShow, while dismissal reaches the same callback's onDismiss through
 * PopupDismissListener.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AnchoredPopupWindow extends PopupWindow
{
	public Context context;
	
	/**
	 * The first two entries of the returned array are used as the x and y of showAtLocation with
	 * no gravity.
	 */
	abstract protected int[] computeOffset(Rect anchor, View contentView);

	abstract protected void onContentViewCreated(View contentView);

	private final int[] location = new int[2];

	/**
	 * Kept between calls, so with a null anchorView the previous rectangle, or an empty one at
	 * first, goes to computeOffset.
	 */
	private final Rect anchorRect = new Rect();

	public PopupCallback dismissListener;
	
    /**
     * When false, the popup is shown on the Activity content root, so context must be an Activity;
     * when true, anchorView is used as parent.
     */
    private Boolean anchorToView=false;
    public void setAnchorToView(Boolean anchorToView) {
		this.anchorToView = anchorToView;
	}
	public AnchoredPopupWindow(Context context)
	{
		super(context);
		this.context=context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(android.R.style.Animation_Dialog);

		// So that the popup will go away if the user touches somewhere else.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setOnDismissListener(new PopupDismissListener(this));
	}

	public void inflateContent(int layoutId)
	{
		setContentView(LayoutInflater.from(context).inflate(layoutId, null));
		onContentViewCreated(getContentView());
	}

	public void showAsDropdown(View anchorView)
	{
		View contentView = getContentView();
		if (contentView == null)
		{
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		}

		int[] location = this.location;

		if (anchorView != null)
		{
			anchorView.getLocationOnScreen(location);
			anchorRect.set(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
					+ anchorView.getHeight());
		}

		int[] offset = computeOffset(anchorRect, contentView);

		// Show the popup.
		if (!anchorToView)
			showAtLocation(
				((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).getRootView(),
				Gravity.NO_GRAVITY, offset[0], offset[1]);
		else
			showAtLocation(anchorView, Gravity.NO_GRAVITY, offset[0], offset[1]);

		if (dismissListener != null)
			dismissListener.onShow();
	}

	public void setDismissListener(PopupCallback listener)
	{
		dismissListener = listener;
	}
}
