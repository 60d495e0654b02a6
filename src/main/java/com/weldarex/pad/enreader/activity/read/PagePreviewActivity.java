/*
 * Shows a full-screen landscape page-curl preview of a book's thumbnail images, with a purchase
 * flow for readers who have not bought the book. onCreate loads the book, wires the views, and
 * picks the page list by purchase state. It then downloads a window of up to 12 thumbnails around
 * the last-read page while a loading animation plays. showPreview installs PreviewPageProvider,
 * which draws two pages per curl index from drawableCache and calls preloadImages to keep that
 * cache filled as the user turns pages. EventBus events posted by the size observer and other
 * screens drive the buy, download, switch-book and jump-to-page dialogs, all handled in
 * onEventMainThread.
 */
package com.weldarex.pad.enreader.activity.read;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.event.PageChangeEvent;
import com.weldarex.pad.enreader.event.PagesBuyEvent;
import com.weldarex.pad.enreader.readmenu.PageSelectDialogFragment;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.pad.enreader.ui.curl.CurlPage;
import com.weldarex.pad.enreader.ui.curl.CurlView;
import com.weldarex.pad.enreader.util.BitmapHelper;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayActivity;

/**
 * 预览窗口
 */
public class PagePreviewActivity extends OverlayActivity {

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read_page_preview_activity);
		ViewUtils.inject(this);
		// The id defaults to 0 when the extra is absent; start() is the launcher that supplies it.
		bookId = getIntent().getIntExtra("bookId", 0);
		book = BookDao.getInstance(this).findBookById(this.bookId);
		// onShowLoading must run first because it creates previewHandler and the click wiring;
		// onHideLoading then picks the page list and starts downloading.
		onShowLoading();
		onHideLoading();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onShowLoading() {
		this.pageDialogButton.setOnClickListener(this);
		this.curlView.setOnClickListener(this);
		this.backView.setOnClickListener(this);
		// The handler receives page numbers from PreviewSizeObserver in msg.arg1.
		this.previewHandler = new PreviewHandler(this);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onHideLoading() {
		// Each call replaces drawableCache with an empty map, so a refresh discards every
		// downloaded thumbnail.
		bookStateDao = BookStateDao.getInstance(this);
		drawableCache = new HashMap<Integer, Drawable>();
		// A bought book queries pages with argument 2 and an unbought one with 1; freeRead records
		// which case applies.
		if (BookBuyDao.getInstance(this).isBookBought(book.id) == true) {
			freeRead = false;
			pages = BookPageDao.getInstance(this).findPages(book.id,
					Integer.valueOf(2));
		} else {
			freeRead = true;
			pages = BookPageDao.getInstance(this).findPages(book.id,
					Integer.valueOf(1));
		}
		// When pages exist, the loading animation plays until the download callbacks take over.
		// With no pages both layouts stay hidden and the screen is treated as a free read.
		if ((pages != null) && (pages.size() > 0)) {
			curlLayout.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			previewAnimation = (AnimationDrawable) this.playImage
					.getDrawable();
			previewAnimation.start();
			this.loadPreviewImages(pages);
		} else {
			playLayout.setVisibility(View.GONE);
			curlLayout.setVisibility(View.GONE);
			this.freeRead = true;
		}
	}

	/**
	 * Picks a window of up to 12 pages centred near the last-read page. With 40 pages and
	 * lastReadPage 20 the window is 14..26. With lastReadPage 36 it is 28..40, and with
	 * lastReadPage 3 it is 0..12.
	 */
	public void loadPreviewImages(List<BookPageEntity> pages) {
		BookStateEntity bookState = bookStateDao.findBookState(this.bookId);
		int currentPage = 0;
		if (bookState != null) {
			currentPage = bookState.lastReadPage;
		}
		if (currentPage < 6) {
			startIndex = 0;
			endIndex = pages.size() <= 12 ? pages.size() : 12;
		} else if (pages.size() - 1 <= currentPage + 6) {
			startIndex = pages.size() - 12 < 0 ? 0 : pages.size() - 12;
			endIndex = pages.size();
		} else {
			startIndex = currentPage - 6;
			endIndex = pages.size() < startIndex + 12 ? pages.size()
					: startIndex + 12;
		}

		// Each thumbnail download gets its own callback carrying the page index and the last-read
		// page, so results can arrive in any order.
		for (int i = this.startIndex; i < this.endIndex; i++) {
			BookPageEntity bookPage = pages.get(i);
			BitmapHelper.getBitmapUtils(this).downImage(this, AppConfig.getImageUrl(
					bookPage.getImage_thum()),
					new PreviewBitmapLoadCallback(this, i, currentPage));
		}
	}

	/**
	 * Switches from the loading animation to the curl view and shows the spread that holds the
	 * given page index.
	 */
	public void showPreview(int index) {
		this.playLayout.setVisibility(View.GONE);
		this.curlLayout.setVisibility(View.VISIBLE);
		PreviewPageProvider pageProvider = new PreviewPageProvider();
		curlView.setPageProvider(pageProvider);
		curlView.setSizeChangedObserver(new PreviewSizeObserver());
		setCurrentPage(index);
	}

	/**
	 * 书籍翻页
	 */
	private class PreviewPageProvider implements CurlView.PageProvider {

		public PreviewPageProvider() {

		}

		@Override
		public int getPageCount() {
			// Two book pages share one curl index, rounded up: 7 pages give 4 curl pages.
			int count = pages.size() / 2;
			return count + (pages.size() % 2 == 0 ? 0 : 1);
		}

		@Override
		public void drawPage(CurlPage page, int width, int height,
				int index, int direction) {
			int first = 0;
			int second = 0;
			// Index 0 maps to pages 0 and 1. For an odd page count the last index holds only the
			// final page (7 pages, index 3 gives first 6, second -1). Otherwise index n maps to
			// pages 2n and 2n+1.
			if (index == 0) {
				first = 0;
				second = pages.size() > 1 ? 1 : 0;
			} else if ((index == getPageCount() - 1) && (pages.size() % 2 == 1)) {
				first = pages.size() - 1;
				second = -1;
			} else {
				first = 2 * index;
				second = first + 1;
			}
			// second of 0 (a one-page book) or -1 (a lone last page) leaves the back side
			// untextured. A page missing from the cache is also skipped until a later redraw.
			if (second > 0) {
				Drawable rigthBmp = drawableCache
						.get(Integer.valueOf(second));
				if (rigthBmp != null) {
					// The second page is mirrored horizontally before it becomes the back texture.
					page.setTexture(this.createPageBitmap(width,
							height, true, rigthBmp), CurlPage.SIDE_BACK);
				}
			}
			Drawable leftBmp = drawableCache.get(Integer
					.valueOf(first));
			if (leftBmp != null) {
				page.setTexture(
						this.createPageBitmap(width, height, false,
								drawableCache
										.get(Integer.valueOf(first))),
						CurlPage.SIDE_FRONT);
			}
			// Every draw gives the preloader a chance to fetch neighbouring pages in the turn
			// direction.
			preloadImages(first, second, direction);
		}

		/**
		 * Fits the drawable into a white width×height bitmap, keeping its aspect ratio and letting
		 * it overflow the page by 15 px on each side. Example with a 1000×800 page and a 600×800
		 * image: the width-first size 1030×1373 is too tall, so it becomes 622×830. The bounds
		 * centre on 204..796 × 0..800, and the image is drawn over 189..811 × -15..815.
		 */
		private Bitmap createPageBitmap(int width, int height,
				boolean invertX, Drawable drawable) {
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			// The bitmap starts fully white, so areas the image does not cover appear as white
			// paper.
			bitmap.eraseColor(0xFFFFFFFF);

			Canvas canvas = new Canvas(bitmap);
			Rect bounds = new Rect(0, 0, width - 0, height - 0);

			// 按图片比例缩放，使其放入页面内
			int imageWidth = bounds.width() + 30;
			int imageHeight = drawable.getIntrinsicHeight() * imageWidth
					/ drawable.getIntrinsicWidth();
			if (imageHeight > bounds.height() + 30) {
				imageHeight = bounds.height() + 30;
				imageWidth = drawable.getIntrinsicWidth() * imageHeight
						/ drawable.getIntrinsicHeight();
			}

			bounds.left += (bounds.width() - imageWidth) / 2 + 15;
			bounds.right = imageWidth + bounds.left - 15 - 15;
			bounds.top += (bounds.height() - imageHeight) / 2
					+ 15;
			bounds.bottom = imageHeight + bounds.top - 15 - 15;

			Paint paint = new Paint();
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(bounds, paint);

			// The white rect above uses the bounds inset by 15; this grows them back to the full
			// image size before drawing.
			bounds.left -= 15;
			bounds.right += 15;
			bounds.top -= 15;
			bounds.bottom += 15;

			drawable.setBounds(bounds);
			drawable.draw(canvas);

			if (invertX) {
				Matrix matrix = new Matrix();
				matrix.postScale(-1, 1);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix,
						false);
			}
			return bitmap;
		}
	}

	/**
	 * 监听器
	 */
	private class PreviewSizeObserver implements
			CurlView.SizeChangedObserver {
		/**
		 * Counts curl pages once, from pages as they are when showPreview creates the observer;
		 * later changes to pages do not update it.
		 */
		private int pageCount = 0;
		{
			int count = pages.size() / 2;
			pageCount = count + (pages.size() % 2 == 0 ? 0 : 1);
		}

		@Override
		public void onSizeChanged(int width, int height) {
			// A wider-than-tall view shows a two-page spread with no margins. A taller view shows
			// a single page with 10% margins.
			if (width > height) {
				curlView.setViewMode(CurlView.SHOW_TWO_PAGES);
				curlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
			} else {
				curlView.setViewMode(CurlView.SHOW_ONE_PAGE);
				curlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
			}
		}

		@Override
		public void onPageChanged(int page) {
			// Reaching or passing the last curl page in a free read posts a PagesBuyEvent.
			// onEventMainThread answers it with a buy dialog or with checkPurchase, depending on
			// the purchase state read here.
			if (page >= pageCount && freeRead == true) {
				boolean isBought = BookBuyDao.getInstance(
						PagePreviewActivity.this).isBookBought(
						PagePreviewActivity.this.book.id);
				if (isBought == false) {
					PagesBuyEvent event = new PagesBuyEvent(
							PagesBuyEvent.Status.LAST_PAGES_NOT_BUY);
					EventBus.getDefault().post(event);
				} else {
					PagesBuyEvent event = new PagesBuyEvent(
							PagesBuyEvent.Status.LAST_PAGES_HAS_BUY);
					EventBus.getDefault().post(event);
				}
			}
			// Both page changes and page updates pass the page number to previewHandler in arg1.
			Message msg = new Message();
			msg.arg1 = page;
			previewHandler.sendMessage(msg);
		}

		@Override
		public void onPageUpdate(int page) {
			// Page updates reach the handler the same way as page changes.
			Message msg = new Message();
			msg.arg1 = page;
			previewHandler.sendMessage(msg);
		}
	}

	@ViewInject(R.id.page_dialog)
	private ImageButton pageDialogButton;
	@ViewInject(R.id.play_rellayout)
	private RelativeLayout playLayout; // 动画资源
	@ViewInject(R.id.curl_relLayout)
	private RelativeLayout curlLayout; // 预览窗口
	@ViewInject(R.id.play_img)
	private ImageView playImage;
	@ViewInject(R.id.curl)
	private CurlView curlView;
	@ViewInject(R.id.tv_back)
	private View backView;
	@ViewInject(R.id.left_page_no)
	private TextView leftPageNo;
	@ViewInject(R.id.right_page_no)
	private TextView rightPageNo;
	@ViewInject(R.id.book_title)
	private TextView bookTitle;

	/**
	 * Downloaded thumbnails keyed by page index; preloadImages keeps it near 12 entries.
	 */
	HashMap<Integer, Drawable> drawableCache = null;

	private AnimationDrawable previewAnimation;
	private int bookId = 0;
	private List<BookPageEntity> pages = null;
	private boolean freeRead = true;
	private boolean hasBought = false;
	private BookStateDao bookStateDao;
	BookEntity book = null;
	private Handler previewHandler = null;
	/**
	 * Counts drawPage calls skipped by preloadImages; only the first two are ignored.
	 */
	private int loadCount = 0;
	/**
	 * Last page index shown by updatePageNumbers; it is passed to the page picker as its starting
	 * page.
	 */
	private int currentPage = 0;
	private int maxPagesUnused = 1799;
	private View.OnClickListener clickListener = new PreviewUiVisibilityListener(this);

	/**
	 * Bounds of the initial download window, endIndex exclusive.
	 */
	int startIndex = 0;
	int endIndex = 0;

	/** 设置当前页 **/
	private void setCurrentPage(final int index) {
		// Page index i maps to curl index i/2 for even i and i/2+1 for odd i, so page 4 gives 2
		// and page 5 gives 3. Indexes past the end leave the curl view where it is.
		if (pages != null && curlView != null) {
			if (pages.size() - 1 >= index) {
				if (index % 2 == 0) {
					curlView.setCurrentIndex(index / 2);
				} else {
					curlView.setCurrentIndex((index / 2) + 1);
				}
			}
		}
		bookTitle.setText(book.name.replaceAll(" ", ""));
		updatePageNumbers(index); // 更新页码
	}

	/** 更新页码 **/
	final void updatePageNumbers(int pageIndex) {
		// A non-positive index shows only the right label with page 0's code. Index size-1 or
		// beyond shows only the left label with the last page's code.
		if (pageIndex <= 0) { // 第一页
			leftPageNo.setVisibility(View.GONE);
			rightPageNo.setVisibility(View.VISIBLE);
			rightPageNo.setText(pages.get(0).getManual_code());
			currentPage = 0;
		} else if (pageIndex >= pages.size() - 1) { // 最后一页
			leftPageNo.setVisibility(View.VISIBLE);
			rightPageNo.setVisibility(View.GONE);
			leftPageNo.setText(pages.get(pages.size() - 1)
					.getManual_code());
			currentPage = pages.size() - 1;
		} else { // 中间页
			leftPageNo.setVisibility(View.VISIBLE);
			rightPageNo.setVisibility(View.VISIBLE);
			// For an even middle index the spread is (i-1, i), so index 4 labels pages 3 and 4.
			// For an odd index it is (i, i+1).
			if (pageIndex % 2 == 0) {
				leftPageNo.setText(pages.get(pageIndex - 1)
						.getManual_code());
				rightPageNo.setText(pages.get(pageIndex).getManual_code());
			} else {
				leftPageNo.setText(pages.get(pageIndex).getManual_code());
				rightPageNo.setText(pages.get(pageIndex + 1)
						.getManual_code());
			}
			currentPage = pageIndex;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.curl:
			// A negative real index means the curl view has no current page, so the full reader is
			// not opened.
			if (curlView.getRealIndex() >= 0) {
				BookReadActivity.start(activity, bookId,
						curlView.getRealIndex(), freeRead);
			}
			break;
		case R.id.page_dialog:
			// The picker's choice comes back through EventBus as a PageChangeEvent.
			PageSelectDialogFragment dialogFragment = PageSelectDialogFragment
					.newInstance(pages, bookId, currentPage);
			dialogFragment.show(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the page list and cache first, then rewires listeners and replaces the handler.
	 */
	final void refresh() {
		onHideLoading();
		onShowLoading();
	}

	private void preloadImages(int first, int second, int direction) {
		// The first two draw calls are skipped, so the initial drawing of the opening pages does
		// not trigger preloading.
		if (loadCount < 2) {
			loadCount++;
			return;
		}
		// Snapshot of the cache sorted by EntryKeyComparator. Forward turns evict from the start
		// of this order and backward turns from its end.
		List<Map.Entry<Integer, Drawable>> list = new ArrayList<Map.Entry<Integer, Drawable>>(
				drawableCache.entrySet());
		Collections.sort(list, new EntryKeyComparator(this));
		if (direction == CurlView.DIRECTION_FORWARD) {
			if (second > 0) {
				// Going forward, when at least two pages exist after second and second+2 is not
				// below the cache size, pages second+1 and second+2 are fetched. Example: second
				// 11, 40 pages, 12 cached entries; 13 ≥ 12, so two entries are evicted and pages
				// 12 and 13 load.
				if (pages.size() >= second + 3) {
					if (second + 2 >= drawableCache.size()) {
						if (drawableCache.size() >= 12) {
							drawableCache.remove(list.get(0).getKey());
							drawableCache.remove(list.get(1).getKey());
						}
						loadPageImage(pages.get(second + 1), second + 1);
						loadPageImage(pages.get(second + 2), second + 2);
					}
				} else {
					// Near the end of the book only one following page is fetched, and only if it
					// exists.
					if (second + 1 >= drawableCache.size()) {
						if (drawableCache.size() >= 12) {
							drawableCache.remove(list.get(0).getKey());
						}
						if (second + 1 < pages.size()) {
							loadPageImage(pages.get(second + 1), second + 1);
						}
					}
				}
			}
		} else {
			// Going backward from page 1 only page 0 is fetched. From any later page the two
			// preceding pages are fetched after making room.
			if (first == 1) {
				loadPageImage(pages.get(first - 1), first - 1);
				if (drawableCache.size() >= 12) {
					drawableCache.remove(list.get(list.size() - 1).getKey());
				}
			} else if (first > 1) {
				if (drawableCache.size() >= 12) {
					drawableCache.remove(list.get(list.size() - 1).getKey());
					drawableCache.remove(list.get(list.size() - 2).getKey());
				}
				loadPageImage(pages.get(first - 1), first - 1);
				loadPageImage(pages.get(first - 2), first - 2);
			}
		}
	}

	/**
	 * Skips indexes already cached. Otherwise the callback stores the downloaded thumbnail under
	 * this index.
	 */
	public void loadPageImage(BookPageEntity bookPage, int index) {
		if (!drawableCache.containsKey(index)) {
			BitmapHelper.getBitmapUtils(this).downImage(this, AppConfig.getImageUrl(
					bookPage.getImage_thum()), new PreviewBitmapCacheCallback(
					this, index));
		}
	}

	/**
	 * Receives every EventBus event posted while registered, on the main thread, and dispatches on
	 * its runtime type.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof PagesBuyEvent) {
			PagesBuyEvent e = (PagesBuyEvent) event;
			switch (e.type) {
			case LAST_PAGES_NOT_BUY:
				// An unbought book at the end of the free pages gets a buy prompt.
				DialogUtils.showGotoBuyDialog(activity, book);
				break;
			case LAST_PAGES_HAS_BUY:
				checkPurchase();
				break;
			default:
				break;
			}
		} else if (event instanceof LoginSuccessEvent) {
			LoginSuccessEvent e = (LoginSuccessEvent) event;
			if (e.type == LoginSuccessEvent.Type.LOGIN_SUCC) {
				checkPurchase();
			}
		} else if (event instanceof BuyEvent) {
			BuyEvent e = (BuyEvent) event;
			if (e.type == BuyEvent.Type.BUY_SUCCESS) {
				com.weldarex.pad.enreader.dialog.DialogUtils
						.showConfirmDialog(
								this,
								"购买成功，是否退出当前试读，立即前往下载图书资源",
								new PreviewExitDialogListener(this));
			}
		} else if (event instanceof LoadStateEvent) { // 完整版图书下载完成，切换到完整版继续阅读
			LoadStateEvent e = (LoadStateEvent) event;
			if (e.state == LoadStateEvent.State.SUCCESS) {
				// Reads the download state fresh from the DAO, since the download finished after
				// this screen loaded it.
				BookStateEntity state = BookStateDao.getInstance(activity)
						.findBookState(book.id);
				if (freeRead == true && state != null && state.isAllDownFinish == 1) {
					String message = "《" + book.name + "》完整版书籍下载完成，请切换至完整版继续阅读";
					Dialog dialog = DialogUtils.showChangeBookDialog(activity,
							message);
					Button btn = (Button) dialog.getWindow().getDecorView()
							.findViewById(R.id.btn_change);
					// The change-book button gets its own listener; the dialog is shown only after
					// that wiring.
					btn.setOnClickListener(new PreviewCancelListener(this,
							dialog));
					dialog.show();
				}
			}
		} else if (event instanceof PageChangeEvent) { // 选页对话框选中了某页
			PageChangeEvent e = (PageChangeEvent) event;
			if (e.type == PageChangeEvent.Type.PAGECHANGE) {
				setCurrentPage(e.index);
			}
		} else if (event instanceof String
				&& "BOOK_READ_FINISH".equals(event)) {
			// Re-runs the setup steps in onCreate's order after a reading session ends.
			this.onShowLoading();
			this.onHideLoading();
		}
	}

	private void checkPurchase() {
		// Rechecks the purchase in the DAO, because a login or payment may have changed it since
		// onHideLoading.
		hasBought = BookBuyDao.getInstance(activity).isBookBought(bookId);
		// A free reader who now owns the book is sent either to switch books (full version
		// downloaded) or to download it. Anyone else gets the buy fragment.
		if (freeRead == true && hasBought == true) {
			BookStateEntity state = BookStateDao.getInstance(activity)
					.findBookState(bookId);
			if (state.isAllDownFinish == 1) { // 已下载完整版
				// 弹出切换图书dialog
				String message = "您已购买《" + book.name + "》，请切换至完整版继续阅读";
				Dialog dialog = DialogUtils.showChangeBookDialog(activity,
						message);
				Button btn = (Button) dialog.getWindow().getDecorView()
						.findViewById(R.id.btn_change);
				btn.setOnClickListener(new PreviewConfirmListener(this, dialog));
				dialog.show();
			} else { // 未下载完整版
				DialogUtils.showGotoDownloadDialog(activity, book);
			}
		} else {
			BookBuyFragment buyFrag = BookBuyFragment.newInstance(book);
			buyFrag.show(activity);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Launches this screen for one book; onCreate reads the id back from the "bookId" extra.
	 */
	public static void start(Context context, int bookId) {
		Intent i = new Intent(context, PagePreviewActivity.class);
		i.putExtra("bookId", Integer.valueOf(bookId));
		context.startActivity(i);
	}
}
