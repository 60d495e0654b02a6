/*
 * Shows one store book that arrives in the launching intent, a horizontal list of related books,
 * and a single state button that starts, pauses, resumes or opens a trial or full download. The
 * button's label acts as the state. updateStateFromDb and then updateDownloadState set the label
 * on resume and on each LoadStateEvent or BuyEvent, and onStateClick chooses its action by
 * comparing that label with string resources. A download begins as a chain of queued requests: the
 * pages are saved, the stored table of contents is replaced, and the resource list is handed to
 * BookDownloader. Every reply comes back through onRequestSuccess, which branches on the request
 * type.
 */
package com.weldarex.pad.enreader.activity.store;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookShiDuDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dao.ContentDao;
import com.weldarex.pad.enreader.dao.PageDataDao;
import com.weldarex.pad.enreader.download.BookDownloader;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.download.ImageDownloader;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.BookShiDuEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.pad.enreader.ui.ExpendTextView;
import com.weldarex.pad.enreader.ui.normal.RoundProgressBar;
import com.weldarex.wb.enreader.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

/**
 * 书本详情
 */
public class BookDetailActivity extends OverlayActivity implements RequestManager.RequestListener {
    @ViewInject(R.id.tv_introduction)
    private ExpendTextView introduction;
    @ViewInject(R.id.list_view)
    private HListView listView;
    @ViewInject(R.id.empty_view)
    private TextView emptyView;
    @ViewInject(R.id.free_tip)
    private TextView freeTip;//免费书提示
    private BookDao bookDao;
    /**
     * Read from the intent extra in onCreate, and every method below dereferences it; initViews
     * sets its gold to 0 for free books.
     */
    private BookEntity book; //当前显示的书籍信息

    @ViewInject(R.id.back)
    private View backButton;//返回按钮
    @ViewInject(R.id.book_img)
    private ImageView bookImg;
    @ViewInject(R.id.pb_linear)
    private LinearLayout progressLayout;
    @ViewInject(R.id.pb)
    private RoundProgressBar downloadProgress;
    @ViewInject(R.id.book_name)
    private TextView bookName;
    @ViewInject(R.id.author)
    private TextView author;
    @ViewInject(R.id.gold)
    private TextView gold;

    @ViewInject(R.id.tv_ifbuy)
    private TextView tvIfBuy;
    @ViewInject(R.id.state)
    private Button stateButton;
    @ViewInject(R.id.buy_btn)
    private Button buyButton;

    /**
     * Created in initViews before the related-books request is queued, so refreshBookList can use
     * it from any request callback.
     */
    private BookAdapter bookAdapter=null;

    /**
     * Starts empty and is replaced whole by the related-book reply; the adapter reads this field
     * on each call, so notifyDataSetChanged must follow a replacement.
     */
    private List<BookEntity> books=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_book_detail_activity);
        ViewUtils.inject(this);
        // Needed for onEventMainThread to receive LoadStateEvent and BuyEvent; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Has to come before initViews, which reads the book's fields right away.
        book=(BookEntity)getIntent().getSerializableExtra("bookEntity");
        initListeners();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the event bus keeps a reference to the finished activity and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    public void initListeners() {
        // The activity itself is the listener for all four views; onClick tells them apart by view
        // id.
        backButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        stateButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    public void initViews() {
        bookDao=BookDao.getInstance(activity);
        introduction.setExpendMaxLines(5);
        introduction.setExpendClickView(findViewById(R.id.more));
        bookName.setText(book.name);
        author.setText(book.publisher_name);
        // gold is stored in hundredths, so a gold of 250 passes 2.5 to the format string.
        gold.setText(String.format(getResources().getString(R.string.store_book_gold),book.gold/100f));
        introduction.setText(Logger.isEmpty(book.introduction)?"" : book.introduction);
        ImageDownloader.getInstance(activity).load(bookImg, book.cover_image_thum, book.cover_image_thum_url);
        bookAdapter=new BookAdapter();
        // The adapter is attached before the related-books request (type 37) is queued, so the
        // reply can refresh it.
        listView.setAdapter(bookAdapter);
        enqueueRequest(BookQueryHandler.newRequest(37, book.id), this);
        // Runs after the price text is set, so the struck-through label keeps the original price.
        // Only the entity's gold becomes 0, and later users of it, such as the buy dialog, see
        // that value.
        if(book.if_free==1){//如果是免费的书，隐藏阅读按钮、显示免费书提示，价格增加横线
            gold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//横线穿过的
            gold.setTextColor(getResources().getColor(R.color.black_ll));
            gold.getPaint().setAntiAlias(true);
            // updateStateFromDb runs later in onResume and makes this button visible again when
            // the book is recorded as bought.
            stateButton.setVisibility(View.GONE);//隐藏阅读按钮
            book.gold=0;//价格设置成0
            freeTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call reads the activity's current books field, so replacing that list and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    public class BookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return getBookAt(position);
        }

        public BookEntity getBookAt(int position) {
            // A position outside the list makes List.get throw.
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across list replacements.
            return position;
        }

        /**
         * Package-visible so BookClickListener can launch the detail screen with this activity as
         * the context.
         */
        Context getContext() {
            return activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookItemHolder holder = null;
            // A row is inflated and injected only when no recycled view is given; recycled rows
            // get their holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.store_book_detail_activity_item, null);
                holder = new BookItemHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (BookItemHolder) convertView.getTag();
            }
            // Shadows the activity's book field, so everything below refers to this row's book.
            final BookEntity book=getBookAt(position);
            holder.nameView.setText(book.name);
            holder.publisherView.setText(book.publisher_name);
            ImageDownloader .getInstance(activity).load(holder.bookImg, book.cover_image_thum, book.cover_image_thum_url);

            // A new listener is set on every bind, so a recycled row opens the book it shows now
            // and not the one it was first built for.
            holder.bookImg.setOnClickListener(new BookClickListener(this,book));//点击封面打开该书的详情
            return convertView;
        }

        public class BookItemHolder{
            @ViewInject(R.id.book_img)
            private ImageView bookImg;
            @ViewInject(R.id.book_name)
            private TextView nameView;
            @ViewInject(R.id.author)
            private TextView publisherView;
        }
    }

    /**
     * Every failed or cancelled request calls this, and so does the related-books reply. A failure
     * therefore also shows its tip and re-checks the empty view, whichever request type failed.
     */
    public void refreshBookList(String tip){
        // An empty tip, as passed on success and on cancel, shows no toast.
        if (!"".equals(tip) && activity != null)
            Logger.showToast(activity, tip);
        bookAdapter.notifyDataSetChanged();
        // Null and empty are treated the same and show the empty view in place of the list.
        if (books==null || books.size()==0) {//加载无数据或者加载失败
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.pb_linear://progress栏
            // The progress ring and the button share one handler, so tapping either runs the same
            // label-driven action.
            case R.id.state:
                onStateClick();//点击进度条或按钮，开始、暂停或继续下载，或者阅读
                break;
            case R.id.buy_btn:
                // Receives the entity after initViews, so for a free book its gold is already 0.
                BookBuyFragment.newInstance(book).show(activity);
                break;
            default:
                break;
        }
    }

    private void onStateClick() {
        // Only the two paused branches read this record; the failure branches resume without
        // checking it.
        DownloadRecord downRecord = DownloadRecord.get(Long.valueOf(book.id));
        String stateTxt=stateButton.getText().toString();
        // Labels that are not yet downloaded start a request chain (20 for trial, 19 for full).
        // Downloaded labels open the preview. In-progress labels pause, and failure labels resume.
        // A label that matches none of these only prints a message.
        if(stateTxt.equals(getResources().getString(R.string.store_shudu_un_down))){
            long userId= OwnApplication.getCurrentUserId();
            // A trial record stamped with the current time and the current user is saved before
            // the trial chain starts.
            BookShiDuEntity shiDuEntity=new BookShiDuEntity(userId,book.id,System.currentTimeMillis());
            BookShiDuDao.getInstance(activity).saveOrUpdate(shiDuEntity);
            enqueueRequest(BookQueryHandler.newRequest(20, book.id), this);//试读按钮
        }else if(stateTxt.equals(getResources().getString(R.string.store_shudu_has_down))){
            PagePreviewActivity.start(activity, book.id);
        }else if(stateTxt.equals(getResources().getString(R.string.store_book_un_down))) {
            enqueueRequest(BookQueryHandler.newRequest(19, book.id), this);
        }else if(stateTxt.equals(getResources().getString(R.string.store_book_has_down))) {
            PagePreviewActivity.start(activity, book.id);
        }else if(stateTxt.equals(getResources().getString(R.string.store_shudu_down_ing))) { //试读下载中，点击下载进度条，暂停下载
            BookDownloader.getInstance(book.id).pause();
        }else if(stateTxt.equals(getResources().getString(R.string.store_shudu_down_pause))) { //试读下载暂停，点击下载进度条，继续下载
            // A paused label can come from the stored state alone, with no DownloadRecord for this
            // book. In that case the whole trial chain runs again instead of resuming.
            if (downRecord == null) {
                enqueueRequest(BookQueryHandler.newRequest(20, book.id), this);
            } else {
                BookDownloader.getInstance(book.id).resume();
            }
        }else if(stateTxt.equals(getResources().getString(R.string.store_shudu_down_failure))) {  //下载失败，点击进度条
            BookDownloader.getInstance(book.id).resume();
        }else if(stateTxt.equals(getResources().getString(R.string.store_book_down_ing))) {  //全本下载中，点击下载进度条，暂停下载
            BookDownloader.getInstance(book.id).pause();
        }else if(stateTxt.equals(getResources().getString(R.string.store_book_down_pause))) {  //全本下载暂停，点击下载进度条，继续下载
            // Same fallback as the trial case: with no DownloadRecord, the full chain restarts
            // from request 19.
            if (downRecord == null) {
                enqueueRequest(BookQueryHandler.newRequest(19, book.id), this);
            } else {
                BookDownloader.getInstance(book.id).resume();
            }
        }else if(stateTxt.equals(getResources().getString(R.string.store_book_down_failure))) { //全本下载失败，点击进度条
            BookDownloader.getInstance(book.id).resume();
        }else{
            System.out.println("=====storeBookFragment=====error========按钮状态出错============================");
        }
    }

    /**
     * 根据试读、全本下载信息，更新进度条和按钮
     */
    private void updateStateFromDb() {
        // Bought books show the full-download state and allDownProgress, and other books show the
        // trial state and shiDuDownProgress. With no stored state row, nothing counts as
        // downloaded.
        final BookStateEntity bookState = BookStateDao.getInstance(activity).findBookState(book.id);
        boolean isBought = BookBuyDao.getInstance(activity).isBookBought(book.id);
        if (isBought) {//已购买
            buyButton.setVisibility(View.GONE);//隐藏购买按钮
            tvIfBuy.setVisibility(View.VISIBLE);//显示“书已经购买”标识
            stateButton.setVisibility(View.VISIBLE);//显示阅读按钮
            if(bookState!=null) {
                downloadProgress.setProgress(bookState.allDownProgress);
                // A finished download takes precedence over the begun flag. A download that has
                // begun but not finished shows as paused, and updateDownloadState replaces that
                // label if a live record exists.
                if(bookState.isAllDownFinish==1){
                    progressLayout.setVisibility(View.GONE);    //隐藏进度圈
                    stateButton.setText(getResources().getString(R.string.store_book_has_down));
                }else if (bookState.isBeginAllDown == 1) {  //全本开始下载了，全本的进度圈和进度字符串显示出来
                    stateButton.setText(getResources().getString(R.string.store_book_down_pause));
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadProgress.setPaused(true);
                }else{
                    stateButton.setText(getResources().getString(R.string.store_book_un_down));
                    progressLayout.setVisibility(View.GONE);
                }
            }else{
                stateButton.setText(getResources().getString(R.string.store_book_un_down));
                progressLayout.setVisibility(View.GONE);
            }
        }else{
            buyButton.setVisibility(View.VISIBLE);//显示购买按钮
            tvIfBuy.setVisibility(View.INVISIBLE);//隐藏“书已经购买”标识
            if(bookState!=null){
                downloadProgress.setProgress(bookState.shiDuDownProgress);
                // For books not bought, any stored state that is not finished shows as a paused
                // trial, without checking a begin flag.
                if(bookState.isShiDuDownFinish==1){
                    progressLayout.setVisibility(View.GONE);    //隐藏进度圈
                    stateButton.setText(getResources().getString(R.string.store_shudu_has_down));
                }else{
                    stateButton.setText(getResources().getString(R.string.store_shudu_down_pause));
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadProgress.setPaused(true);
                }
            }else{
                stateButton.setText(getResources().getString(R.string.store_shudu_un_down));//默认显示试读
                progressLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据当前的下载记录更新进度条和按钮
     */
    private void updateDownloadState() {
        // Runs after updateStateFromDb and overrides its progress and label only when a
        // DownloadRecord for this book exists.
        boolean isBought = BookBuyDao.getInstance(activity).isBookBought(book.id);
        DownloadRecord downRecord = DownloadRecord.get(Long.valueOf(book.id));
        if (downRecord != null) { //有下载记录，说明正在下载、已暂停、已完成或者下载失败
            progressLayout.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(downRecord.getProgress());
                // SUCCESS leaves the label unchanged, so the downloaded label comes from
                // updateStateFromDb reading the stored state.
                switch (downRecord.getState()) {
                    case LOADING://数据下载记录中的状态处于加载状态
                        downloadProgress.setPaused(false);
                        if(isBought){
                            stateButton.setText(getResources().getString(R.string.store_book_down_ing));
                        }else{
                            stateButton.setText(getResources().getString(R.string.store_shudu_down_ing));
                        }
                        break;
                    case PAUSE://暂停状态
                        downloadProgress.setPaused(true);
                        if(isBought){
                            stateButton.setText(getResources().getString(R.string.store_book_down_pause));
                        }else{
                            stateButton.setText(getResources().getString(R.string.store_shudu_down_pause));
                        }
                        break;
                    case SUCCESS://下载成功，隐藏进度圈
                        progressLayout.setVisibility(View.GONE);
                        break;
                    case FAILURE:             //下载失败
                        downloadProgress.setPaused(true);
                        if(isBought){
                            stateButton.setText(getResources().getString(R.string.store_book_down_failure));
                        }else{
                            stateButton.setText(getResources().getString(R.string.store_shudu_down_failure));
                        }
                        break;
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测是否购买
        updateStateFromDb();
        updateDownloadState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * EventBus calls this on the main thread for posted events. Only LoadStateEvent and BuyEvent
     * refresh the screen, and both do it the same way.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof LoadStateEvent) {
            updateStateFromDb();
            updateDownloadState();

        } else if (event instanceof BuyEvent) {
            updateStateFromDb();
            updateDownloadState();
        }
    }

    /**
     * Saves the page list and its click data, then requests nextRequestType to continue the chain. An empty
     * page list ends the chain.
     */
    public void saveBookPages(List<BookPageEntity> pages, int bookId, int nextRequestType) {
        // A null or empty page list hides the loading indicator and stops the chain here.
        if (pages == null || pages.size() == 0) {
            hideLoading();
            showToast("暂无书本数据");
            return;
        }
        try {
            BookPageDao bookPageDAO = BookPageDao.getInstance(activity);
            PageDataDao bookPageDataDAO = PageDataDao.getInstance(activity);
            long time = System.currentTimeMillis();
            // Pages are saved before their click data. A DbException from either save skips the
            // next request, so the chain ends with a toast.
            bookPageDAO.saveOrUpdateAll(pages);
            List<BookPageDataEntity> datas = new ArrayList<>();
            // Each click-data entry is stamped with bookId before saving, and pages without click
            // data add nothing.
            for (BookPageEntity page : pages) {
                if(page.getClick_data()!=null && page.getClick_data().size()>0){
                    for (BookPageDataEntity data : page.getClick_data())
                        data.setBook_id(bookId);
                    datas.addAll(page.getClick_data());
                }
            }
            // time is reset here, so the printed duration covers only the click-data save.
            time = System.currentTimeMillis();
            bookPageDataDAO.saveOrUpdateAll(datas);
            System.out.println("bookPageDAO.saveOrUpdateAll所耗时间=" + (System.currentTimeMillis() - time));
            // The next request is queued only after both saves succeed.
            enqueueRequest(BookQueryHandler.newRequest(nextRequestType, bookId), this);
        } catch (DbException e) {
            e.printStackTrace();
            hideLoading();
            showToast("书本数据保存失败");
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
        // A reply marked as failed shows its message and hides loading, which ends any running
        // chain.
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                // The full chain runs 19 (pages), then 39 (contents), then 21 (resources), then
                // BookDownloader.start with false. The trial chain mirrors it with 20, 38, 22 and
                // start with true.
                case 19://全本下载书本页
                    List<BookPageEntity> fullPages = (List<BookPageEntity>) response.getData();
                    saveBookPages(fullPages, book.id, 39);
                    break;
                case 39://全本下载书本内容列表
                    List fullContents = (List) response.getData();
                    // An empty contents list keeps the stored contents but still moves on to the
                    // resource request.
                    if(fullContents !=null && fullContents.size()>0) {
                        ContentDao contentDao = ContentDao.getInstance(activity);
                        // Deleting first means entries missing from the new list do not remain
                        // stored for this book.
                        contentDao.deleteByBookId(book.id);//先删除之前的记录，再存储最新的书本目录
                        contentDao.saveOrUpdateAll(fullContents);
                    }
                    enqueueRequest(BookQueryHandler.newRequest(21, book.id), this);//全本的图书资源信息
                    break;
                case 21://全本下载图书资源
                    List fullResources = (List) response.getData();
                    // An empty resource list ends the chain without creating a download.
                    if(fullResources ==null || fullResources.size()==0){
                        showToast("无图书资源");
                        hideLoading();
                    }
                    else
                        BookDownloader.getInstance(book.id).start(false, fullResources, activity);
                    break;
                case 20://试读书本页
                    List<BookPageEntity> trialPages = (List<BookPageEntity>) response.getData();
                    saveBookPages(trialPages, book.id,38);
                    break;
                case 38://试读书本内容列表
                    List trialContents = (List) response.getData();
                    if(trialContents !=null && trialContents.size()>0) {
                        ContentDao contentDao = ContentDao.getInstance(activity);
                        contentDao.deleteByBookId(book.id);//先删除之前的记录，再存储最新的书本目录
                        contentDao.saveOrUpdateAll(trialContents);
                    }
                    enqueueRequest(BookQueryHandler.newRequest(22, book.id), this);//试读的图书资源信息
                    break;
                case 22://试读下载图书资源
                    List trialResources = (List) response.getData();
                    if(trialResources ==null || trialResources.size()==0){
                        showToast("无图书资源");
                        hideLoading();
                    }
                    else
                        BookDownloader.getInstance(book.id).start(true, trialResources, activity);
                    break;
                case 37://相关书籍列表
                    List<BookEntity> relatedBooks = (List<BookEntity>) response.getData();
                    // The books are stored through BookDao and replace the list; an empty or null
                    // reply keeps the previous list and only re-checks the empty view.
                    if(relatedBooks !=null && relatedBooks.size()>0){
                        bookDao.saveOrUpdateAll(relatedBooks);
                        books=relatedBooks;
                        refreshBookList("");
                    }else{
                        refreshBookList("");
                    }
                    break;
                default:
                    break;
            }
        } else {
            showToast(response.getMessage());
            hideLoading();
        }
    }

    @Override
    public void onRequestFailed(Request request, String tip, Exception ex) {
        // Shows the failure tip and hides loading, which ends any chain that was waiting on this
        // request.
        refreshBookList(tip);
        hideLoading();
    }

    @Override
    public void onRequestCancelled(Request request) {
        refreshBookList("");
        hideLoading();
    }

    /**
     * Passes the whole entity as a serializable extra under the key that onCreate reads back.
     */
    public static void start(BookEntity book,Context context){
        Intent intent=new Intent();
        intent.putExtra("bookEntity", book);
        intent.setClass(context, BookDetailActivity.class);
        context.startActivity(intent);
    }
}
