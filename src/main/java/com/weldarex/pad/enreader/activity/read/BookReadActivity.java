/*
 * Shows a book's pages in a landscape, full-screen ViewPager, where each page is an image loaded
 * by URL into a zoomable PhotoView and overlaid with buttons placed on that page's hot-spot
 * rectangles. Intent extras give the book id, the start page and whether the trial set is read;
 * loadData fetches the book and its pages and installs BookPagerAdapter, which in trial mode adds
 * a final purchase page. EventBus events (page jumps, login, purchase, download completion) reach
 * onEventMainThread, which refreshes the adapter or the buy state and then forwards the event to
 * the AudioPlayController. PhotoMatrixListener hides a page's hot buttons while it is zoomed and
 * shows them again when the gesture finishes; onStop saves the reading progress and onDestroy
 * unregisters and stops playback.
 */
package com.weldarex.pad.enreader.activity.read;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.csj.hsy.satellitemenu.SatelliteMenu;
import com.csj.hsy.satellitemenu.SatelliteMenuItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.event.PageChangeEvent;
import com.weldarex.pad.enreader.readmenu.PageSelectDialogFragment;
import com.weldarex.pad.enreader.readmenu.RecordDialogFragment;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.pad.enreader.ui.normal.HackyViewPager;
import com.weldarex.pad.enreader.ui.photoview.PhotoAttacher;
import com.weldarex.pad.enreader.ui.photoview.PhotoView;
import com.weldarex.pad.enreader.util.BitmapHelper;
import com.weldarex.pad.enreader.util.ViewMarginUtils;
import com.weldarex.wb.enreader.R;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面Activity
 */
public class BookReadActivity extends OverlayActivity {

    public static final String TYPE_KEY_EXTRA = "TYPE_KEY";

    /**
     * Posted as the event object on EventBus in onDestroy, so subscribers learn that the reader
     * has closed.
     */
    public static final String READ_FINISH_ACTION = "BOOK_READ_FINISH";

    /**
     * Created in loadData before the first showPage; it receives the current page's click data
     * through showPage and every event that reaches onEventMainThread.
     */
    AudioPlayController controller;

    @ViewInject(R.id.view_pager) HackyViewPager viewPager;
    @ViewInject(R.id.btn_sort) TextView sortButton;
    @ViewInject(R.id.satelliteMenu) SatelliteMenu satelliteMenu;
    @ViewInject(R.id.menu_shadow) View menuShadow;

    BookEntity book;
    List<BookPageEntity> pages;

    int bookId = 0;
    /**
     * True reads the trial page set (type 1 in findPagesWithData) and false reads the full set
     * (type 2); it also decides whether the adapter appends the buy page.
     */
    private boolean shiDuNow = true;
    /**
     * Index into pages of the page shown at start. loadData clamps it, and onStop, the sort
     * dialog, getCurrentPage and getCurrentListBtns all use it.
     */
    int pageIndex = 0;
    boolean hasPendingLoad = false;
    /**
     * Set only in refreshBuyState from BookBuyDao; it starts false, so the buy page first shows
     * the not-bought texts.
     */
    private boolean bought = false;
    public boolean isPaused = false;

    private BookDao bookDao;
    private BookPageDao pageDao;

    private BookPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before ViewUtils.inject so the @ViewInject fields can find their
        // views.
        setContentView(R.layout.read_book_read_activity);
        ViewUtils.inject(this);

        // Registered before any data is loaded and unregistered first thing in onDestroy.
        EventBus.getDefault().register(this);


        //处理Intent数据
        Intent intent = this.getIntent();
        // Missing extras fall back to book 0, page 0 and trial mode.
        bookId = intent.getIntExtra("bookId", 0);
        pageIndex = intent.getIntExtra("index", 0);

        shiDuNow = intent.getBooleanExtra("isShiDuNow", true);


        //绑定事件
        bindListeners();

        //装载数据
        loadData();
    }


    /**
     * 绑定事件
     */
    private void bindListeners() {
        // The activity is the sort button's click handler; the buy-page button is routed to the
        // same onClick.
        sortButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        menuShadow.setOnTouchListener(new ActivityTouchListener(this));
    }


    private void loadData() {
        // The controller must exist before showPage below hands it the start page's data.
        controller = AudioPlayController.create(this);


        initSatelliteMenu();

        //处理数据
        bookDao = BookDao.getInstance(context);
        pageDao = BookPageDao.getInstance(context);
        // The result is dereferenced right away, so a book with this id must exist.
        book = bookDao.findBookById(bookId);
        //查找pdf数据内容

        pages = pageDao.findPagesWithData(book.id, shiDuNow ? 1 : 2);
        // Clamps a start index past the end to the last page: for example, index 12 with 10 pages
        // becomes 9.
        if (pageIndex >= pages.size()) {
            pageIndex = pages.size() - 1;
        }

        pagerAdapter = new BookPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Gives the controller the start page's click data; setCurrentItem with false then jumps
        // there without a scroll animation.
        showPage(pageIndex);
        viewPager.setCurrentItem(pageIndex, false);

        // The sort button's label is the current page's manual code; clicking it opens the page
        // selection dialog.
        sortButton.setText(pages.get(pageIndex).getManual_code());

    }

    /**
     * Builds four menu items whose ids 1 to 4 are the values onMenuItemClicked switches on.
     */
    private void initSatelliteMenu() {
        List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
        items.add(new SatelliteMenuItem(1, R.drawable.read_menu_content));
        items.add(new SatelliteMenuItem(2, R.drawable.read_menu_record));
        items.add(new SatelliteMenuItem(3, R.drawable.read_menu_diff));
        items.add(new SatelliteMenuItem(4, R.drawable.read_menu_back));
        satelliteMenu.addItems(items);
        satelliteMenu.setOnItemClickedListener(new MenuItemClickListener(this));
        satelliteMenu.setMenuStateChangeListener(menuStateListener);
    }


    private SatelliteMenu.MenuStateChangeListener menuStateListener = new SatelliteMenuListener(this);


    /**
     * Ids 1 and 3 open LeftMenuActivity on tab 0 and tab 1, id 2 shows the record dialog, and id 4
     * closes the reader; any other id does nothing.
     */
    final void onMenuItemClicked(int id) {

        switch (id) {
            case 1:
                LeftMenuActivity.start(activity, bookId, 0);
                break;

            case 2:
                RecordDialogFragment.newInstance(this).show(this);

                break;
            case 3:
                LeftMenuActivity.start(activity, bookId, 1);
                break;

            case 4:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_sort:
                PageSelectDialogFragment.newInstance(pages, book.id, pageIndex).show(activity);
                break;

            // The buy-page button's action is chosen by comparing its label with the three button
            // strings createBuyPage may set; a label that matches none of them does nothing.
            case R.id.btn_buy:
                Button button = (Button) v;
                String text = button.getText().toString();

                if (text.equals(getResources().getString(R.string.read_book_not_buy_btn))) {
                    BookBuyFragment.newInstance(book).show(activity);

                } else if (text.equals(getResources().getString(R.string.read_book_has_buy_btn))) {
                    //打开详情
                    BookDetailActivity.start(book, activity);

                } else if (text.equals(getResources().getString(R.string.read_book_has_down_btn))) {
                    //重开阅读界面
                    reopenBook();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the reader in full mode at index pages.size(). For example, after a 5-page trial
     * the full book opens on its sixth page (index 5), or on its last page if loadData's clamp
     * applies.
     */
    final void reopenBook() {
        finish();
        BookReadActivity.start(activity, bookId, pages.size(), false);
    }

    /**
     * Sets the loaded bitmap, then plays the display config's animation, if there is one, on the
     * container.
     */
    private static class AnimatedLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

            setBitmap(container, bitmap);

            Animation animation = config.getAnimation();
            if (animation != null && container != null) {
                startAnimationSafely(container, animation);
            }

        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
            setDrawable(container, drawable);
        }

        private void startAnimationSafely(T container, Animation animation) {
            try {
                // Animation.clone is protected, so it is called through reflection so that each
                // view gets its own animation instance; if the reflective call fails, the shared
                // animation is started instead.
                Method method = Animation.class.getDeclaredMethod("clone");
                method.setAccessible(true);
                Animation anim = (Animation) method.invoke(animation);
                container.startAnimation(anim);
            } catch (Exception e) {
                container.startAnimation(animation);
            }
        }

    }

    /**
     * Load callback for one page: it remembers the page position so the result can be tied back to
     * its BookPageEntity.
     */
    public class PhotoLoadListener extends AnimatedLoadCallBack {

        int pageIndex;

        public PhotoLoadListener(int index) {
            pageIndex = index;
        }

        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            // The cast holds because createPhotoPage passes this listener only with a PhotoView.
            onImageLoaded((PhotoView) container, uri, bitmap, config, from);


        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
        }


        public void onImageLoaded(PhotoView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                  BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);

            if (container != null) {
                // createPhotoPage stores the attacher as the view's tag; update() makes the
                // attacher pick up the newly set image.
                final PhotoAttacher mAttacher = (PhotoAttacher) container.getTag();
                mAttacher.update();
                final Handler handler = new Handler();

                // ZoomResetTask runs 50 ms later on the main thread with this page's attacher.
                handler.postDelayed(new ZoomResetTask(this, mAttacher), 50);


            }

            // The bitmap's natural size is recorded only while the page has a zero width or
            // height, so later loads keep the first stored values.
            BookPageEntity page = pages.get(pageIndex);
            if (page.getRealHeight() == 0 || page.getRealWidth() == 0) {
                page.setRealWidth(bitmap.getWidth());
                page.setRealHeight(bitmap.getHeight());
            }

        }
    }

    /**
     * Rebuilds page views whenever its data changes; in trial mode the last position is a purchase
     * page instead of a book page.
     */
    class BookPagerAdapter extends PagerAdapter {

        final BookReadActivity bookReadActivity = BookReadActivity.this;

        /**
         * How many of the next getItemPosition calls answer POSITION_NONE.
         */
        private int pendingItemCount = 0;

        @Override
        public int getCount() {
            if (shiDuNow) {
                return pages.size() + 1;
            } else {
                return pages.size();
            }
        }

        /**
         * Sets the counter to the item count before the base call, so that for up to that many
         * following getItemPosition calls the pager drops the existing views and instantiates them
         * again. For example, with 6 items the next 6 calls each report POSITION_NONE.
         */
        @Override
        public void notifyDataSetChanged() {
            //更新全部
            pendingItemCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // While the counter is positive the item is reported as gone, so the pager destroys it
            // and calls instantiateItem again, which picks up the new buy or download state; after
            // that the base answer (unchanged) is used.
            if (pendingItemCount > 0) {
                pendingItemCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        public View createItemView(ViewGroup container, int position) {

            View item;
            // With 5 trial pages, getCount is 6 and position 5 becomes the buy page.
            if (shiDuNow && position == getCount() - 1) {
                //试读版最后一页：购买提示
                item = createBuyPage(container, position);
            } else {
                //书籍PDF
                item = createPhotoPage(container, position);
            }
            return item;
        }

        /**
         * 创建一页PDF
         */
        private View createPhotoPage(ViewGroup container, int position) {
            View item = LayoutInflater.from(activity).inflate(R.layout.read_book_read_activity_item1, null);
            PhotoView photoView = (PhotoView) item.findViewById(R.id.photoview);

            // The attacher handles zoom for this view; keeping it in the tag lets
            // PhotoLoadListener reach it after loading.
            PhotoAttacher mAttacher = new PhotoAttacher(photoView);

            mAttacher.setOnMatrixChangeListener(new PhotoMatrixListener(position));
            photoView.setTag(mAttacher);
            mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The page entity keeps references to its current view and attacher.
            pages.get(position).setPhotoView(photoView);
            pages.get(position).setmAttacher(mAttacher);
            BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(activity);
            bitmapUtils.display(photoView, AppConfig.getUrl(pages.get(position).getImage()), new PhotoLoadListener(position));

            // Clears the buttons of a view built earlier for this page, because every
            // instantiation creates new buttons; without this the list would also hold buttons of
            // destroyed views.
            if (pages.get(position).getListBtns() != null) {
                pages.get(position).getListBtns().clear();
            }
            // Adds one button per click-data entry, sized and placed from getHotRectF(i). For
            // example, rect (100,50,300,120) gives a 200 x 70 button with a left margin of 100 and
            // a top margin of 50.
            for (int i = 0; i < pages.get(position).getClick_data().size(); i++) {

                // A failure on one hot spot skips only that button; the other buttons are still
                // added.
                try {
                    RectF rectF = pages.get(position).getHotRectF(i);

                    Button button = new Button(activity);
                    ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    button.setLayoutParams(buttonParams);
                    button.getLayoutParams().width = (int) ((rectF.right - rectF.left));
                    button.getLayoutParams().height = (int) ((rectF.bottom - rectF.top));

                    button.setBackgroundResource(R.drawable.btn_reader);
                    // The tag is the index of the button's click-data entry.
                    button.setTag(i);
                    ViewMarginUtils.setLeftTopMargin(button, (int) rectF.left, (int) rectF.top);

                    pages.get(position).addBtn(button);


                    button.setOnClickListener(new AudioItemClickListener(this, position));

                    button.setOnTouchListener(createTouchListener(photoView));
                    button.setOnLongClickListener(createLongClickListener(position));

                    ((ViewGroup) item).addView(button);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The item is added at full size; the returned view is the key that isViewFromObject
            // checks.
            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return item;

        }

        private View.OnTouchListener createTouchListener(PhotoView photoView) {
            return new PhotoTouchListener(this, photoView);
        }

        private View.OnLongClickListener createLongClickListener(int position) {
            return new DiffMarkLongClickListener(this, position);
        }

        /**
         * 创建一页广告
         */
        private View createBuyPage(ViewGroup container, int position) {
            View item = LayoutInflater.from(activity).inflate(R.layout.read_book_read_activity_item2, null);
            Button btnBuy = (Button) item.findViewById(R.id.btn_buy);
            TextView tvTip = (TextView) item.findViewById(R.id.tv_tip);

            // Outside trial mode the layout's own texts stay. In trial mode the texts depend on
            // whether the book is bought and, if so, on whether BookStateDao reports the full
            // download as finished.
            if (shiDuNow && !bought) {
                //未购买
                tvTip.setText(getResources().getString(R.string.read_book_not_buy_tv));
                btnBuy.setText(getResources().getString(R.string.read_book_not_buy_btn));

            } else if (shiDuNow && bought) {
                if (BookStateDao.getInstance(activity).findBookState(book.id).isAllDownFinish == 1) {
                    //已购买、已下载
                    tvTip.setText(BookReadActivity.this.getResources().getString(R.string.read_book_has_down_tv));
                    btnBuy.setText(getResources().getString(R.string.read_book_has_down_btn));
                } else {
                    //已购买、未下载
                    tvTip.setText(BookReadActivity.this.getResources().getString(R.string.read_book_has_buy_tv));
                    btnBuy.setText(getResources().getString(R.string.read_book_has_buy_btn));
                }
            }


            // The activity's onClick tells the three states apart by the button label set above.
            btnBuy.setOnClickListener(BookReadActivity.this);

            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself, so the object can be removed directly and
            // compared by identity.
            View item = (View) object;
            container.removeView(item);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * EventBus delivers every posted event here on the main thread. A page-change event jumps
     * without animation, login and purchase success refresh the buy state, and a finished download
     * rebuilds the pages and, in trial mode with the full download done, offers to switch to the
     * full book.
     */
    public void onEventMainThread(Object event) {
        //切换到某页
        if (event instanceof PageChangeEvent) {
            PageChangeEvent pageChange = (PageChangeEvent) event;
            if (pageChange.type == PageChangeEvent.Type.PAGECHANGE) {
                viewPager.setCurrentItem(pageChange.index, false);
            }
        } else if (event instanceof LoginSuccessEvent) {
            LoginSuccessEvent loginSuccess = (LoginSuccessEvent) event; //登录成功
            if (loginSuccess.type == LoginSuccessEvent.Type.LOGIN_SUCC) {
                refreshBuyState();
            }
        } else if (event instanceof BuyEvent) {
            BuyEvent buyEvent = (BuyEvent) event; //购买成功
            if (buyEvent.type == BuyEvent.Type.BUY_SUCCESS) {
                refreshBuyState();
            }
        } else if (event instanceof LoadStateEvent) {
            LoadStateEvent loadState = (LoadStateEvent) event;
            if (loadState.state == LoadStateEvent.State.SUCCESS) {
                //书籍下载完成
                pagerAdapter.notifyDataSetChanged();

                //是否提示切换到完整版
                BookStateEntity state = BookStateDao.getInstance(activity).findBookState(book.id);
                if (shiDuNow && state.isAllDownFinish == 1) {
                    String tips = "\u300a" + book.name
                            + "\u300b\u5b8c\u6574\u7248\u4e66\u7c4d\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5207\u6362\u81f3\u5b8c\u6574\u7248\u7ee7\u7eed\u9605\u8bfb";
                    Dialog dialog = DialogUtils.showChangeBookDialog(activity, tips);
                    Button btnChange = (Button) dialog.getWindow().getDecorView().findViewById(R.id.btn_change);
                    // The change button's click handling goes to ConfirmDialogClickListener
                    // together with the dialog.
                    btnChange.setOnClickListener(new ConfirmDialogClickListener(this, dialog));
                    dialog.show();
                }
            }
        }

        //通知Controller
        controller.onEventMainThread(event);
    }

    /**
     * 刷新购买状态
     */
    private void refreshBuyState() {
        // Re-reads the bought flag, then rebuilds every page so the buy page shows texts for the
        // new state.
        bought = BookBuyDao.getInstance(activity).isBookBought(bookId);
        pagerAdapter.notifyDataSetChanged();

        // Not bought, or not in trial mode, opens the purchase screen. Bought in trial mode shows
        // either a switch dialog (full book downloaded) or a download prompt.
        if (!shiDuNow || !bought) {
            //非试读或未购买，进入购买界面
            BookBuyFragment.newInstance(book).show(activity);
        } else {
            if (BookStateDao.getInstance(activity).findBookState(book.id).isAllDownFinish == 1) {
                //试读中、已购买且完整版已下载，则提示去阅读完整版
                String tips = "\u60a8\u5df2\u8d2d\u4e70\u300a" + book.name
                        + "\u300b\uff0c\u8bf7\u5207\u6362\u81f3\u5b8c\u6574\u7248\u7ee7\u7eed\u9605\u8bfb";
                Dialog dialog = DialogUtils.showChangeBookDialog(activity, tips);
                Button btnChange = (Button) dialog.getWindow().getDecorView().findViewById(R.id.btn_change);
                // Here the change button uses ExitDialogClickListener instead of the confirm
                // listener used after a download.
                btnChange.setOnClickListener(new ExitDialogClickListener(this, dialog));
                dialog.show();
            } else {
                //试读中、已购买但完整版未下载
                DialogUtils.showGotoDownloadDialog(activity, book);
            }
        }
    }

    /**
     * Shows the page's hot buttons again and reapplies each button's margins and size from
     * getHotRectF; it runs when a zoom gesture finishes.
     */
    private void showHotButtons(int pageIndex) {

        if (pages == null || pages.get(pageIndex) == null || pages.get(pageIndex).getListBtns() == null) {

            return;
        }

        for (int i = 0; i < pages.get(pageIndex).getListBtns().size(); i++) {

            try {
                RectF rectF = pages.get(pageIndex).getHotRectF(i);

                Button button = pages.get(pageIndex).getListBtns().get(i);
                button.setVisibility(View.VISIBLE);
                ViewMarginUtils.setLeftTopMargin(button, (int) rectF.left, (int) rectF.top);
                button.getLayoutParams().width = (int) ((rectF.right - rectF.left));
                button.getLayoutParams().height = (int) ((rectF.bottom - rectF.top));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * While a page is zoomed, decides whether the ViewPager may turn pages, and hides the page's
     * hot buttons once per gesture.
     */
    private class PhotoMatrixListener implements PhotoAttacher.OnMatrixChangeListener {

        int pageIndex;
        private boolean buttonsHidden = false;

        public PhotoMatrixListener(int index) {
            pageIndex = index;
        }

        @Override
        public void onMatrixChanged(RectF rect) {
            // Paging stays disabled unless one of the cases below allows it.
            Boolean enablePaging = false;

            // A single page never pages. Otherwise paging is allowed when rect.top is 0 and
            // rect.left is at least 0; on the first item only when rect.right equals the screen
            // width; on the item at pages.size() - 1 only when rect.left is 0; and elsewhere when
            // either of those edge conditions holds. For example, with a screen width of 1280 and
            // rect.right 1280 on the first item, paging is enabled.
            if (pages.size() == 1) {
                // 1页：不允许翻页
                enablePaging = false;
            } else if (rect.top == 0 && rect.left >= 0) {
                // 开始触碰边框后：允许翻页
                enablePaging = true;
            } else if (viewPager.getCurrentItem() == 0) {
                // 第1页右滑：允许翻页
                if (rect.right == Logger.getScreenWidth(activity)) {
                    enablePaging = true;
                }
            } else if (viewPager.getCurrentItem() == (pages.size() - 1)) {
                // 最后1页左滑：允许翻页
                if (rect.left == 0) {
                    enablePaging = true;
                }
            } else if (rect.right == Logger.getScreenWidth(activity) || rect.left == 0) {
                enablePaging = true;
            }

            // The buttonsHidden flag makes the hide loop run once per gesture; onMatrixFinish
            // resets it.
            if (pages.get(pageIndex).getListBtns() != null && pages.get(pageIndex).getListBtns().size() > 0
                && !buttonsHidden) {
                for (int i = 0; i < pages.get(pageIndex).getListBtns().size(); i++) {
                    pages.get(pageIndex).getListBtns().get(i).setVisibility(View.GONE);
                }

                buttonsHidden = true;
            }

            Logger.i("dd", " onMatrixChanged=");

            // The decision is applied on every matrix change, so it follows the image as it moves.
            viewPager.setPagingEnabled(enablePaging);
        }

        @Override
        public void onMatrixFinish() {
            // Resetting the flag lets the next gesture hide the buttons again.
            buttonsHidden = false;
            Logger.i("dd", " onMatrixFinish=");
            BookReadActivity.this.showHotButtons(pageIndex);

        }

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from arriving while the controller and the music
        // service shut down.
        EventBus.getDefault().unregister(this);

        controller.stopPlayback();
        stopMusicService();

        EventBus.getDefault().post(READ_FINISH_ACTION);
        super.onDestroy();
    }

    /**
     * Passing -1 means the stored pageIndex. An index at or past pages.size() (such as the trial
     * buy page), or a page with null or empty click data, gives the controller false and null.
     */
    public void showPage(int pageIndex) {
        if (pageIndex == -1) {
            pageIndex = this.pageIndex;
        }
        //通知Controller，选中某页
        if (pages.size() <= pageIndex) {
            controller.setPageData(false, null);
        } else {
            List<BookPageDataEntity> dataList = pages.get(pageIndex).getClick_data();
            if (pageIndex < pages.size() && dataList != null && dataList.size() > 0) {
                controller.setPageData(true, dataList);
            } else {
                controller.setPageData(false, null);
            }
        }
    }

    /**
     * Stops MusicService, whether or not it is running.
     */
    public void stopMusicService() {
        Intent it = new Intent(activity, MusicService.class);
        activity.stopService(it);
    }

    /**
     * Saves pageIndex and the page count as the reading progress every time the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        //保存阅读进度
        BookStateDao.getInstance(context).updateReadProgress(pageIndex, pages.size(), bookId);
    }

    /**
     * Rebuilds every page view on each resume, for example after returning from the purchase or
     * detail screens; the null check skips this if the adapter was never set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an index past the last book page, such as the trial buy page.
     */
    public List<Button> getCurrentListBtns() {
        if (pages == null || pageIndex >= pages.size()) {
            return null;
        }
        return pages.get(pageIndex).getListBtns();
    }

    public BookPageEntity getCurrentPage() {
        return pages.get(pageIndex);
    }


    /**
     * The extra keys match the ones onCreate reads.
     */
    public static void start(Activity activity, int bookId, int index, boolean shiDu) {
        Intent intent = new Intent(activity, BookReadActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("index", index);
        intent.putExtra("isShiDuNow", shiDu);
        activity.startActivity(intent);
    }

}
