package com.weldarex.pad.enreader.store.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookShiDuDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.download.ImageDownloader;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

/**
 * Store book grid: the books of one subject (requests 15/36) or the results of a keyword search
 * (requests 40/41), 50 per page; pulling down reloads, pulling up loads the next page. Each cell's
 * action button is labelled with the book's download state, which DownloadActionListener acts on.
 */
public class BookListFragment extends OverlayFragment implements RequestManager.RequestListener {

	private static final String KEY_SUBJECT_ID = "subjectId";
	private static final String KEY_SEARCH = "search";

	FragmentActivity activity;
	BookShiDuDao shiDuDao;
	PullToRefreshGridView refreshView;
	View emptyView;
	BookListAdapter adapter;
	List<BookEntity> books = new ArrayList<BookEntity>();
	/** {subject id, page no} sent with requests 15 and 36. */
	int[] queryParams = new int[2];
	/** True for the keyword search list, which loads with requests 40/41 and subjectKey. */
	boolean isSubjectSearch;
	String subjectKey = "";
	boolean isLoading;
	/** The book of the last action tap; the download chain continues with it. */
	int currentBookId;
	private View rootView;

	public static BookListFragment newInstance(int subjectId, boolean search) {
		BookListFragment fragment = new BookListFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_SUBJECT_ID, subjectId);
		args.putBoolean(KEY_SEARCH, search);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryParams[0] = getArguments().getInt(KEY_SUBJECT_ID);
		isSubjectSearch = getArguments().getBoolean(KEY_SEARCH);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// As in StoreMainFragment, the view and the loaded books are kept across view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.store_book_list_fragment, container, false);
			activity = getActivity();
			shiDuDao = BookShiDuDao.getInstance(activity);
			refreshView = (PullToRefreshGridView) rootView.findViewById(R.id.refresh_view);
			emptyView = rootView.findViewById(R.id.empty_view);
			adapter = new BookListAdapter();
			refreshView.getRefreshableView().setAdapter(adapter);
			refreshView.setOnRefreshListener(new RefreshListener(this));
			if (!isSubjectSearch) {
				isLoading = true;
				queryParams[1] = 0;
				refreshView.setRefreshing();
				enqueueRequest(BookQueryHandler.newRequest(15, queryParams), this);
			}
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Also called by StoreMainFragment on its later resumes: the labels are rebuilt, since downloads
	 * and purchases may have changed meanwhile.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** Replaces the list with the first page of books whose name matches keyWord. */
	public void search(String keyWord) {
		subjectKey = keyWord;
		books.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		isLoading = true;
		sendRequest(BookQueryHandler.newRequest(40, new String[] { keyWord, "0" }), this);
	}

	/** Empties the search list when the search panel closes. */
	public void reset() {
		subjectKey = "";
		books.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
	}

	/** The preview reads the book from BookDao, so a book known only from this list is stored first. */
	void prepareOpenBook() {
		BookDao bookDao = BookDao.getInstance(activity);
		if (bookDao.findBookById(currentBookId) != null) {
			return;
		}
		for (BookEntity book : books) {
			if (book.id == currentBookId) {
				try {
					bookDao.saveOrUpdate(book);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/** Download state changes and purchases relabel the cells. */
	public void onEventMainThread(Object event) {
		if ((event instanceof LoadStateEvent || event instanceof BuyEvent) && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
		if (!response.isSuccess()) {
			handler.post(new UpdateRunnable(this, response.getMessage()));
			return;
		}
		int type = request.getRequestType();
		switch (type) {
		case 15:
		case 40:
			books.clear();
			// fall through: a first page replaces the list, a later page is appended
		case 36:
		case 41:
			List<BookEntity> page = (List<BookEntity>) response.getData();
			if (page != null) {
				books.addAll(page);
				// As the detail's related list: the preview, reader and bag read the book from BookDao.
				BookDao.getInstance(activity).saveOrUpdateAll(page);
			}
			handler.post(new UpdateRunnable(this, ""));
			break;
		default:// the download chain of currentBookId
			BookDownloadChain.onReply(this, currentBookId, type, response);
			break;
		}
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		handler.post(new UpdateRunnable(this, message == null ? "" : message));
	}

	@Override
	public void onRequestCancelled(Request request) {
		handler.post(new UpdateRunnable(this, ""));
	}

	class BookListAdapter extends BaseAdapter {
		final BookListFragment fragment = BookListFragment.this;

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookListViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.store_book_list_item, parent, false);
				holder = new BookListViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (BookListViewHolder) convertView.getTag();
			}
			BookEntity book = books.get(position);
			boolean bought = BookBuyDao.getInstance(activity).isBookBought(book.id);
			holder.nameView.setText(book.name);
			holder.goldView.setText(String.format(getResources().getString(R.string.store_book_gold), book.gold / 100f));
			ImageDownloader.getInstance(activity).load(holder.bookImg, book.cover_image_thum, book.cover_image_thum_url);
			holder.actionButton.setText(stateLabel(book.id, bought));
			holder.buyButton.setVisibility(bought ? View.GONE : View.VISIBLE);

			holder.bookImg.setOnClickListener(new BookClickListener(this, book));
			holder.buyButton.setOnClickListener(new BuyClickListener(this, book));
			holder.actionButton.setOnClickListener(new DownloadActionListener(this, book, holder));
			convertView.setOnClickListener(new HolderClickListener(this, holder));
			return convertView;
		}

		/** The same labels as BookDetailActivity: the running download first, else the stored state. */
		private String stateLabel(int bookId, boolean bought) {
			DownloadRecord record = DownloadRecord.get(Long.valueOf(bookId));
			if (record != null && record.getState() != null) {
				switch (record.getState()) {
				case LOADING:
					return getString(bought ? R.string.store_book_down_ing : R.string.store_shudu_down_ing);
				case PAUSE:
					return getString(bought ? R.string.store_book_down_pause : R.string.store_shudu_down_pause);
				case FAILURE:
					return getString(bought ? R.string.store_book_down_failure : R.string.store_shudu_down_failure);
				default:
					break;
				}
			}
			BookStateEntity state = BookStateDao.getInstance(activity).findBookState(bookId);
			if (bought) {
				if (state != null && state.isAllDownFinish == 1) {
					return getString(R.string.store_book_has_down);
				}
				return getString(state != null && state.isBeginAllDown == 1
						? R.string.store_book_down_pause : R.string.store_book_un_down);
			}
			if (state == null) {
				return getString(R.string.store_shudu_un_down);
			}
			return getString(state.isShiDuDownFinish == 1 ? R.string.store_shudu_has_down : R.string.store_shudu_down_pause);
		}

		class BookListViewHolder {
			@ViewInject(R.id.book_img)
			ImageView bookImg;
			@ViewInject(R.id.book_name)
			TextView nameView;
			@ViewInject(R.id.gold)
			TextView goldView;
			@ViewInject(R.id.state)
			Button actionButton;
			@ViewInject(R.id.buy_btn)
			Button buyButton;
		}
	}
}
