/*
 * Lists books and starts their download from the rows. onCreate reads the subject id and search
 * flag from the arguments and registers on EventBus. onCreateView builds the view once and posts
 * BagLoadRunnable. A subject list refills books on each resume and on BuyEvent, while a search
 * list is filled only by showSearchResult. Each row's state comes from BookBuyDao, BookStateDao
 * and DownloadRecord, and successful replies go to BookDownloadChain with pendingBookId.
 */
package com.weldarex.pad.enreader.bag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookRepository;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dao.PageDataDao;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.download.ImageDownloader;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.store.fragment.BookDownloadChain;
import com.weldarex.pad.enreader.ui.normal.RoundProgressBar;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

/**
 * The bag's book list: the bought and trial books of one subject, or the matches of a bag search.
 * A row shows the download state; tapping it downloads (request chain 19/20), pauses, resumes or
 * opens the book.
 */
public class BagBookFragment extends OverlayFragment implements RequestManager.RequestListener {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so both sides must use
     * the same names.
     */
    private static final String KEY_SUBJECT_ID = "subjectId";
    private static final String KEY_SEARCH_RESULT = "searchResult";

    /**
     * Package-visible and never assigned in this class. bindState calls bookBuyDao for every row,
     * so it must be set before the adapter binds.
     */
    BookBuyDao bookBuyDao;
    BookPageDao bookPageDao;
    PageDataDao pageDataDao;
    BagBookAdapter adapter;
    ListView listView;
    /** The book whose download chain is running. */
    int pendingBookId;
    private TextView emptyView;
    private View rootView;
    private int subjectId;
    private boolean isSearchResult;
    /**
     * The adapter reads this list directly. It is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged is enough to show new contents.
     */
    private List<BookBuyEntity> books = new ArrayList<BookBuyEntity>();

    public static BagBookFragment newInstance(int subjectId, boolean isSearchResult) {
        BagBookFragment fragment = new BagBookFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SUBJECT_ID, subjectId);
        args.putBoolean(KEY_SEARCH_RESULT, isSearchResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectId = getArguments().getInt(KEY_SUBJECT_ID);
        isSearchResult = getArguments().getBoolean(KEY_SEARCH_RESULT);
        // Registered for the fragment's whole life, not only while its view is shown, which is why
        // the event handler null-checks the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in BagMainFragment, the view is built once and reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bag_book_fragment, container, false);
            listView = (ListView) rootView.findViewById(R.id.list_view);
            emptyView = (TextView) rootView.findViewById(R.id.empty_view);
            // Posted to handler instead of run inline, so the first load happens after
            // onCreateView has returned the view.
            handler.post(new BagLoadRunnable(this));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Also called by BagMainFragment on its later resumes: a subject list reloads its books, since
     * purchases and trials may have been added in the store.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBooks();
    }

    private void loadBooks() {
        // A subject reload would wipe a search list. Before onCreateView, emptyView is still null,
        // and showBooks would dereference it.
        if (!isSearchResult && rootView != null) {
            List<BookBuyEntity> list = BookRepository.loadPurchasableBooks(subjectId, getActivity());
            books.clear();
            if (list != null) {
                books.addAll(list);
            }
            showBooks(getString(R.string.store_no_books));
        }
    }

    /**
     * matched must not be null, since addAll throws on null. The keyword is quoted in the empty
     * text: keyWord abc shows 没有找到“abc”.
     */
    public void showSearchResult(List<BookBuyEntity> matched, String keyWord) {
        books.clear();
        books.addAll(matched);
        showBooks("没有找到“" + keyWord + "”");
    }

    private void showBooks(String emptyText) {
        // The adapter may still be null here; in that case only emptyView is updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        emptyView.setText(emptyText);
        emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shown before a downloaded book opens. */
    void showDownloadHintInfo() {
        showToast("正在打开书本");
    }

    /** Download progress and purchases change the rows. */
    public void onEventMainThread(Object event) {
        // A purchase reloads a subject list first. For a search list loadBooks does nothing, and
        // only the rows are redrawn below.
        if (event instanceof BuyEvent) {
            loadBooks();
        }
        if ((event instanceof LoadStateEvent || event instanceof BuyEvent) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
        // A reply whose response is not a success ends the chain: loading hides, the message is
        // shown as a toast, and BookDownloadChain is not called.
        if (!response.isSuccess()) {
            hideLoading();
            showToast(response.getMessage());
            return;
        }
        // The request type tells BookDownloadChain which step replied, and pendingBookId names the
        // book the chain belongs to.
        BookDownloadChain.onReply(this, pendingBookId, request.getRequestType(), response);
    }

    @Override
    public void onRequestFailed(Request request, String message, Exception exception) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onRequestCancelled(Request request) {
        hideLoading();
    }

    /**
     * Rows map one-to-one onto books. getView binds the name, cover, download state and a click
     * listener.
     */
    class BagBookAdapter extends BaseAdapter {
        final BagBookFragment outer = BagBookFragment.this;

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
            ViewHolder holder;
            // A new row inflates the layout and keeps its injected holder as the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.bag_book_item, parent, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BookBuyEntity book = books.get(position);
            holder.nameView.setText(book.getBook_name());
            ImageDownloader.getInstance(getActivity()).load(holder.bookImg, book.getCover_image_thum(), book.getCover_image_thum_url());
            bindState(holder, book.getBook_id());
            // Set on every bind because rows are recycled, so a reused view clicks for its current
            // book and not an earlier one.
            convertView.setOnClickListener(new BuyButtonClickListener(this, book, holder));
            return convertView;
        }

        /**
         * A running or interrupted download shows the progress; otherwise the status tells whether
         * the book (the trial if not bought) is downloaded, or download_no.
         */
        private void bindState(ViewHolder holder, int bookId) {
            boolean bought = bookBuyDao.isBookBought(bookId);
            BookStateEntity state = BookStateDao.getInstance(getActivity()).findBookState(bookId);
            DownloadRecord record = DownloadRecord.get(Long.valueOf(bookId));
            // A bought book counts as finished only when isAllDownFinish is 1, any other book only
            // when isShiDuDownFinish is 1. No state row means not finished.
            boolean finished = state != null && (bought ? state.isAllDownFinish == 1 : state.isShiDuDownFinish == 1);
            // A live record that has not reached SUCCESS wins over the stored state, and any state
            // other than LOADING shows as paused. For example, a record at 35% while loading shows
            // 35% running.
            if (record != null && record.getState() != null && record.getState() != LoadStateEvent.State.SUCCESS) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.actionView.setProgress(record.getProgress());
                holder.actionView.setPaused(record.getState() != LoadStateEvent.State.LOADING);
                holder.statusText.setText(record.getProgress() + "%");
            } else if (!finished && state != null && (!bought || state.isBeginAllDown == 1)) {
                // Reached for an unfinished book that has a state row and is either not bought or
                // has begun its full download. For example, a bought book with allDownProgress 40
                // shows 40% paused.
                int progress = bought ? state.allDownProgress : state.shiDuDownProgress;
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.actionView.setProgress(progress);
                holder.actionView.setPaused(true);
                holder.statusText.setText(progress + "%");
            } else {
                // Everything else hides the bar. A finished book shows which download is done; an
                // unfinished one shows download_no, including a bought book that never began its
                // full download.
                holder.progressLayout.setVisibility(View.GONE);
                holder.statusText.setText(!finished ? R.string.download_no
                        : bought ? R.string.store_book_has_down : R.string.store_shudu_has_down);
            }
        }

        class ViewHolder {
            @ViewInject(R.id.book_img)
            ImageView bookImg;
            @ViewInject(R.id.book_name)
            TextView nameView;
            @ViewInject(R.id.status)
            TextView statusText;
            @ViewInject(R.id.pb_linear)
            View progressLayout;
            @ViewInject(R.id.pb)
            RoundProgressBar actionView;
        }
    }
}
