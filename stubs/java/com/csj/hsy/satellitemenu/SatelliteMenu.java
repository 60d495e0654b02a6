// Stand-in for the satellite menu library (com.csj.hsy.satellitemenu.SatelliteMenu): a corner button that fans its items out on a quarter circle.
package com.csj.hsy.satellitemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main button sits in the bottom-left corner of this view; its items open above and to the
 * right of it. Tapping an item closes the menu and reports the item's id.
 */
public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	public interface MenuStateChangeListener {
		void onMenuClosed();

		void onMenuOpened();
	}

	private final TextView mainButton;
	private final List<View> itemViews = new ArrayList<View>();
	private final int mainSize;
	private final int itemSize;
	private final int radius;
	private boolean opened = false;
	private SateliteClickedListener itemClickedListener;
	private MenuStateChangeListener stateListener;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mainSize = (int) (56 * density);
		itemSize = (int) (48 * density);
		radius = (int) (150 * density);

		mainButton = new TextView(context);
		mainButton.setText("Menu");
		mainButton.setTextColor(Color.WHITE);
		mainButton.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFF1E88E5);
		mainButton.setBackgroundDrawable(circle);
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) {
					close();
				} else {
					open();
				}
			}
		});
		addView(mainButton, new LayoutParams(mainSize, mainSize, Gravity.BOTTOM | Gravity.LEFT));
	}

	/**
	 * Spreads the items evenly from the right (first item) to straight up (last item).
	 */
	public void addItems(List<SatelliteMenuItem> items) {
		for (View v : itemViews) {
			removeView(v);
		}
		itemViews.clear();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			final SatelliteMenuItem item = items.get(i);
			double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : Math.PI / 4;
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.getImgResourceId());
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams lp = new LayoutParams(itemSize, itemSize, Gravity.BOTTOM | Gravity.LEFT);
			int offset = (mainSize - itemSize) / 2;
			lp.leftMargin = offset + (int) (radius * Math.cos(angle));
			lp.bottomMargin = offset + (int) (radius * Math.sin(angle));
			view.setVisibility(opened ? VISIBLE : GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.getId());
					}
				}
			});
			addView(view, lp);
			itemViews.add(view);
		}
		mainButton.bringToFront();
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		itemClickedListener = listener;
	}

	public void setMenuStateChangeListener(MenuStateChangeListener listener) {
		stateListener = listener;
	}

	/** Folds the items back in; does nothing while the menu is closed. */
	public void close() {
		if (!opened) {
			return;
		}
		opened = false;
		for (View v : itemViews) {
			v.setVisibility(GONE);
		}
		if (stateListener != null) {
			stateListener.onMenuClosed();
		}
	}

	private void open() {
		opened = true;
		for (View v : itemViews) {
			v.setVisibility(VISIBLE);
		}
		if (stateListener != null) {
			stateListener.onMenuOpened();
		}
	}
}
