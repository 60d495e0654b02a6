/*
 * Moves a copy of an ImageView's bitmap, as a floating window, from the image's center toward a
 * fixed point near the bottom of the screen. The constructor inflates the overlay and copies the
 * bitmap. start adds the overlay to the window manager and sends the first message to
 * FlyAnimHandler, which moves it one step per message. The window manager and the list of added
 * views are static, so clearViews removes every overlay still showing and stops running animations
 * at their next message.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.Logger;

public class CartFlyAnimator {
	public static WindowManager windowManager;

	static List<View> addedViews = new ArrayList<>();

	View flyView;
	int step = 1;
	int[] startPosition = new int[2];
	int[] endPosition = new int[2];

	WindowManager.LayoutParams layoutParams;

	float stepX;
	float stepY;

	private Handler handler = new FlyAnimHandler(this);

	private ImageView image;
	
	private Activity activity;

	AnimationEndListener endListener;

	public static void clearViews() {
		if (windowManager != null) {
			if (addedViews != null && addedViews.size() != 0) {
				for (View v : addedViews) {
					try {
						windowManager.removeView(v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			addedViews.clear();
			windowManager = null;
		}
	}

	public CartFlyAnimator(Activity activity, ImageView image) {
		this.image = image;
		this.activity = activity;
		// End point is 130 px left of the horizontal center and 100 px above the screen height.
		this.endPosition[1] = Logger.getScreenHeight(activity) - 100;
		this.endPosition[0] = Logger.getScreenWidth(activity) / 2 - 130;
		initViews();
	}

	private void initViews() {
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		flyView = LayoutInflater.from(activity).inflate(R.layout.store_book_add_anim, null);
		ImageView imgView = (ImageView) flyView.findViewById(R.id.img);
		image.buildDrawingCache();
		// The image's drawable must be a BitmapDrawable, or this cast throws ClassCastException.
		imgView.setImageBitmap(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	public void start(AnimationEndListener endListener) {
		this.endListener = endListener;
		layoutParams = buildLayoutParams();
		windowManager.addView(flyView, layoutParams);
		addedViews.add(flyView);
		handler.sendEmptyMessage(1);
	}

	public interface AnimationEndListener {
		void onEnd();
	}

	/**
	 * Step sizes come from the image's top-left corner, and the start is then moved to its center.
	 * The longer axis moves 1 px per step. For example, start (500,200) and end (370,700) give
	 * maxX -130, widened to -210, and maxY 500, so stepX is -0.42 and stepY is 1.
	 */
	private WindowManager.LayoutParams buildLayoutParams() {
		WindowManager.LayoutParams flyParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.RGBA_8888);

		flyParams.gravity = Gravity.LEFT | Gravity.TOP;

		this.startPosition = new int[2];
		image.getLocationInWindow(this.startPosition);
		flyParams.x = this.startPosition[0];
		flyParams.y = this.startPosition[1];

		// 计算窗口每一步需要偏移的像素
		float maxX = endPosition[0] - startPosition[0];
		float maxY = endPosition[1] - startPosition[1];
		float rate = 80f;

		if (maxX < 0) {
			maxX = maxX - rate;
		}
		if (Math.abs(maxX) > Math.abs(maxY)) {
			this.stepX = (maxX) / Math.abs(maxX);
			this.stepY = Math.abs(maxY) / Math.abs(maxX);
		} else {
			this.stepX = (maxX) / Math.abs(maxY);
			this.stepY = 1f;
		}

		flyParams.x += image.getWidth() / 2;
		flyParams.y += image.getHeight() / 2;

		this.startPosition[0] = flyParams.x;
		this.startPosition[1] = flyParams.y;

		return flyParams;
	}

}
