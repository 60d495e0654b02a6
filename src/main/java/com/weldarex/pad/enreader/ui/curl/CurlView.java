package com.weldarex.pad.enreader.ui.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Book view that shows the open sheets flat and turns them with a horizontal swipe (no curl
 * animation). In two-page mode, index k shows the back of sheet k-1 on the left and the front of
 * sheet k on the right; index pageCount means every sheet has been turned. A tap is passed on as a
 * click, and getRealIndex then tells which page was tapped.
 */
public class CurlView extends View {

	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	/** Direction handed to drawPage: the sheets were turned backward or forward. */
	public static final int DIRECTION_NONE = 0;
	public static final int DIRECTION_BACKWARD = 1;
	public static final int DIRECTION_FORWARD = 2;

	/** Supplies the pictures of each sheet. */
	public interface PageProvider {
		int getPageCount();

		void drawPage(CurlPage page, int width, int height, int index, int direction);
	}

	/** Told about the view's size and about page changes. */
	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);

		void onPageChanged(int page);

		void onPageUpdate(int page);
	}

	private PageProvider pageProvider;
	private SizeChangedObserver sizeChangedObserver;
	private int currentIndex = 0;
	private int viewMode = SHOW_ONE_PAGE;
	private final RectF margins = new RectF();
	private final RectF leftRect = new RectF();
	private final RectF rightRect = new RectF();
	private final RectF drawRect = new RectF();
	private CurlPage leftSheet;
	private CurlPage rightSheet;
	private int direction = DIRECTION_NONE;
	private boolean pagesPending = false;
	private float downX;
	private float downY;
	private float tapX = -1;
	private final Paint pagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint spinePaint = new Paint();

	private final Runnable pageRequest = new Runnable() {
		@Override
		public void run() {
			pagesPending = false;
			requestSheets();
		}
	};

	public CurlView(Context context) {
		this(context, null);
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE0E0E0);
		spinePaint.setColor(0xFF9E9E9E);
		setClickable(true);
	}

	public void setPageProvider(PageProvider provider) {
		pageProvider = provider;
		currentIndex = 0;
		updatePages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		sizeChangedObserver = observer;
		if (observer != null && getWidth() > 0 && getHeight() > 0) {
			observer.onSizeChanged(getWidth(), getHeight());
		}
	}

	public void setViewMode(int mode) {
		viewMode = mode;
		updateRects();
		updatePages();
	}

	/** Margins are fractions of the view's width and height. */
	public void setMargins(float left, float top, float right, float bottom) {
		margins.set(left, top, right, bottom);
		updateRects();
		updatePages();
	}

	/** Shows the sheets at index, 0 to the page count. */
	public void setCurrentIndex(int index) {
		int count = pageProvider == null ? 0 : pageProvider.getPageCount();
		currentIndex = Math.max(0, Math.min(index, count));
		direction = DIRECTION_NONE;
		updatePages();
	}

	/**
	 * Index of the page under the last tap (sheet k holds pages 2k and 2k+1), or -1 when the tap
	 * hit no page.
	 */
	public int getRealIndex() {
		if (pageProvider == null || tapX < 0) {
			return -1;
		}
		int count = pageProvider.getPageCount();
		if (viewMode == SHOW_TWO_PAGES && leftRect.left <= tapX && tapX < leftRect.right) {
			boolean hasBack = currentIndex - 1 < count - 1
					|| (leftSheet != null && leftSheet.getTexture(CurlPage.SIDE_BACK) != null);
			return currentIndex > 0 && hasBack ? 2 * currentIndex - 1 : -1;
		}
		if (rightRect.left <= tapX && tapX < rightRect.right && currentIndex < count) {
			return 2 * currentIndex;
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRects();
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged(w, h);
			sizeChangedObserver.onPageUpdate(currentIndex);
		}
		updatePages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				if (Math.abs(dx) > getWidth() / 10f && Math.abs(dx) > Math.abs(dy)) {
					turn(dx < 0);
				} else if (Math.abs(dx) < getWidth() / 40f && Math.abs(dy) < getHeight() / 40f) {
					tapX = event.getX();
					performClick();
				}
				return true;
		}
		return true;
	}

	private void turn(boolean forward) {
		int count = pageProvider == null ? 0 : pageProvider.getPageCount();
		int index = currentIndex + (forward ? 1 : -1);
		if (index < 0 || index > count) {
			return;
		}
		currentIndex = index;
		direction = forward ? DIRECTION_FORWARD : DIRECTION_BACKWARD;
		updatePages();
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onPageChanged(currentIndex);
		}
	}

	/** The sheets are asked for once per change, after the current batch of settings. */
	private void updatePages() {
		if (!pagesPending) {
			pagesPending = true;
			post(pageRequest);
		}
	}

	private void requestSheets() {
		leftSheet = null;
		rightSheet = null;
		int width = (int) rightRect.width();
		int height = (int) rightRect.height();
		if (pageProvider != null && width > 0 && height > 0) {
			int count = pageProvider.getPageCount();
			if (currentIndex > 0 && (viewMode == SHOW_TWO_PAGES || currentIndex >= count)) {
				leftSheet = new CurlPage();
				pageProvider.drawPage(leftSheet, width, height, currentIndex - 1, direction);
			}
			if (currentIndex < count) {
				rightSheet = new CurlPage();
				pageProvider.drawPage(rightSheet, width, height, currentIndex, direction);
			}
		}
		invalidate();
	}

	private void updateRects() {
		float left = getWidth() * margins.left;
		float top = getHeight() * margins.top;
		float right = getWidth() * (1 - margins.right);
		float bottom = getHeight() * (1 - margins.bottom);
		if (viewMode == SHOW_TWO_PAGES) {
			float middle = (left + right) / 2f;
			leftRect.set(left, top, middle, bottom);
			rightRect.set(middle, top, right, bottom);
		} else {
			leftRect.setEmpty();
			rightRect.set(left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewMode == SHOW_TWO_PAGES) {
			drawSide(canvas, leftSheet, CurlPage.SIDE_BACK, leftRect);
			drawSide(canvas, rightSheet, CurlPage.SIDE_FRONT, rightRect);
			canvas.drawLine(rightRect.left, rightRect.top, rightRect.left, rightRect.bottom, spinePaint);
		} else if (rightSheet != null) {
			drawSide(canvas, rightSheet, CurlPage.SIDE_FRONT, rightRect);
		} else {
			drawSide(canvas, leftSheet, CurlPage.SIDE_BACK, rightRect);
		}
	}

	/** A back picture arrives mirrored and is turned the right way round for showing. */
	private void drawSide(Canvas canvas, CurlPage sheet, int side, RectF rect) {
		if (sheet == null || rect.isEmpty()) {
			return;
		}
		Bitmap texture = sheet.getTexture(side);
		if (texture == null) {
			pagePaint.setColor(Color.WHITE);
			canvas.drawRect(rect, pagePaint);
			return;
		}
		canvas.save();
		drawRect.set(rect);
		if (side == CurlPage.SIDE_BACK) {
			canvas.scale(-1, 1, rect.centerX(), rect.centerY());
		}
		canvas.drawBitmap(texture, null, drawRect, pagePaint);
		canvas.restore();
	}
}
