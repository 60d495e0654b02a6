/*
 * Shows a book's pages as a horizontal strip of thumbnails in a dialog and keeps one page
 * highlighted as current. newInstance hands in the page list, the count and the starting page.
 * onCreateDialog builds the dialog once, injects the views, then calls onHideLoading to bind
 * PageAdapter and the scroll listener. Taps go through PageItemClickListener, which updates the
 * selection and posts PAGECHANGE, while PAGSELECTFINISH events from the bus move the selection
 * from outside. The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.weldarex.pad.enreader.readmenu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.event.PageChangeEvent;
import com.weldarex.pad.enreader.util.BitmapHelper;
import com.weldarex.wb.enreader.R;
import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.Logger;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class PageSelectDialogFragment extends OverlayDialogFragment {

	Dialog dialog;
	@ViewInject(R.id.hlv_page)
	HListView pageList;

	/**
	 * Holds the same list object passed to newInstance, and the adapter reads it directly.
	 */
	List<BookPageEntity> pages = new ArrayList<BookPageEntity>();
	private int pageCount = 0;
	private int currentPage = 0;
	BitmapUtils bitmapUtils;
	private PageAdapter adapter;
	public static final String KEY_LIST = "KEY_LIST";
	public static final String KEY_ID = "KEY_ID";

	public static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";

	public static PageSelectDialogFragment newInstance(List<BookPageEntity> pages, int count, int currentPage) {
		PageSelectDialogFragment dialog = new PageSelectDialogFragment();
		dialog.pages = pages;
		dialog.pageCount = count;
		dialog.currentPage = currentPage;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built once and returned again on later calls.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.cart_dialog);
			dialog.setContentView(R.layout.read_page_dialog);

			dialog.setCanceledOnTouchOutside(true);
			// The width leaves 220 px of the screen unused; for example, a 1280 px wide screen
			// gives a 1060 px wide dialog.
			dialog.getWindow().getAttributes().width = Logger.getScreenWidth(getActivity()) - 220;
			dialog.getWindow().getAttributes().height = getResources().getDimensionPixelOffset(R.dimen.read_top_menu_h);

			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setWindowAnimations(R.style.anim_slide_rightin_rightout);

			// Injection has to come after setContentView, because the annotated views live in the
			// dialog's decor view.
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			bitmapUtils = BitmapHelper.getBitmapUtils(getActivity(), 3);
			// onHideLoading binds the adapter and clamps currentPage; onShowLoading then copies
			// the clamped value into previousSelected.
			onHideLoading();
			onShowLoading();
		}
		return dialog;
	}

	@Override
	public void onShowLoading() {
		previousSelected = currentPage;

	}

	@Override
	public void onHideLoading() {
		adapter = new PageAdapter();
		pageList.setAdapter(adapter);
		PageScrollListener listener = new PageScrollListener(bitmapUtils, true, true);
		pageList.setOnScrollListener(listener);
		pageList.setSelected(true);
		// Clamps to the last index: with 10 pages and currentPage 12 it becomes 9, and with no
		// pages it becomes -1.
		if(currentPage > pageList.getCount()-1)
			currentPage = pageList.getCount()-1;
		pageList.setSelection(currentPage);

	}

	class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object getItem(int position) {
			return getPage(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		class PageItemHolder {
			@ViewInject(R.id.img)
			ImageView thumbView;
			@ViewInject(R.id.txt_sort)
			TextView sortView;
			@ViewInject(R.id.main_view)
			View mainView;
		}

		public BookPageEntity getPage(int pos) {
			return pages.get(pos);
		}

		/**
		 * Called by PageItemClickListener before it posts its event; the redraw moves the
		 * highlight to index.
		 */
		public void select(int index) {
			currentPage = index;
			previousSelected = currentPage;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PageItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.read_page_dialog_item, null);
				holder = new PageItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (PageItemHolder) convertView.getTag();
			}

			BookPageEntity entity = getPage(position);
			// The tag records the position and thumbnail of the last image requested, for example
			// 3_p3.jpg, so a recycled view reloads only when either of them differs.
			if (holder.thumbView.getTag() == null) {

				BitmapHelper.display(getActivity(), holder.thumbView, entity.getImage_thum());
				holder.thumbView.setTag(position + "_" + entity.getImage_thum());
			} else {
				String oldTag = (String) holder.thumbView.getTag();
				String[] tagArr = oldTag.split("_");
				// A thumbnail path that contains an underscore splits into more than two parts, so
				// it is displayed again on every bind.
				if (tagArr.length != 2 || !tagArr[0].equals(position + "") || !tagArr[1].equals(entity.getImage_thum() + "")) {
					BitmapHelper.display(getActivity(), holder.thumbView, entity.getImage_thum());
					holder.thumbView.setTag(position + "_" + entity.getImage_thum());
				}
			}
			holder.sortView.setText(entity.getManual_code());

			// Set again on each bind, because a recycled view may now show a different position.
			holder.mainView.setOnClickListener(new PageItemClickListener(this, position));
			if (position == currentPage)//选中了该page
				holder.mainView.setSelected(true);
			else
				holder.mainView.setSelected(false);
			if (entity.getId() == 0)//hide the empty page
				convertView.setVisibility(View.GONE);
			else
				convertView.setVisibility(View.VISIBLE);
			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	private int previousSelected;

	/**
	 * EventBus calls this on the main thread for any posted object. Only a PageChangeEvent of type
	 * PAGSELECTFINISH acts here, so the PAGECHANGE events posted by this dialog's own taps are
	 * ignored.
	 */
	public void onEventMainThread(Object event) {
		if (!(event instanceof PageChangeEvent))
			return;
		PageChangeEvent e = (PageChangeEvent) event;
		switch (e.type) {

			case PAGSELECTFINISH:
				// Nothing scrolls or redraws when the index already matches the current page.
				if (currentPage != e.index) {
					pageList.setSelection(e.index);
					currentPage = e.index;
					previousSelected = currentPage;
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * Pauses BitmapUtils loading while the strip is dragged or flung, as the two flags allow, and
	 * resumes it once scrolling stops.
	 */
	public class PageScrollListener implements AbsHListView.OnScrollListener {

		private BitmapUtils bitmapUtils;
		private final boolean pauseOnScroll;
		private final boolean pauseOnFling;

		/**
		 * Constructor
		 *
		 * @param bitmapUtils BitmapUtils instance for {@link BitmapUtils#pause()} and {@link BitmapUtils#resume()} calling
		 */
		public PageScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
			this(bitmapUtils, pauseOnScroll, pauseOnFling, null);
		}

		/**
		 * Constructor
		 *
		 * @param bitmapUtils          BitmapUtils instance for {@link BitmapUtils#pause()} and {@link BitmapUtils#resume()} calling
		 * @param customListener not used
		 */
		public PageScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
			this.bitmapUtils = bitmapUtils;
			this.pauseOnScroll = pauseOnScroll;
			this.pauseOnFling = pauseOnFling;
		}

		@Override
		public void onScrollStateChanged(AbsHListView view, int scrollState) {
			switch (scrollState) {
				// Resume runs on every return to idle, even when neither flag caused a pause.
				case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE:
					bitmapUtils.resume();
					break;
				case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (pauseOnScroll) bitmapUtils.pause();
					break;
				case AbsHListView.OnScrollListener.SCROLL_STATE_FLING:
					if (pauseOnFling) bitmapUtils.pause();
					break;
			}
		}

		@Override
		public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}
}
