/*
 * A landscape, full-screen menu with three tabs (catalogue, diff subjects and records), each
 * backed by a fragment in a ViewPager. start() passes the book id and the initial tab; onCreate
 * reads them, builds the fragments and selects that tab. Tab clicks move the pager, and page
 * selection updates which tab view is marked selected. Closing plays a slide-out transition.
 */
package com.weldarex.pad.enreader.activity.read;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.readmenu.ContentTreeFragment;
import com.weldarex.pad.enreader.readmenu.DiffSubjectFragment;
import com.weldarex.pad.enreader.readmenu.RecordFragment;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuActivity extends OverlayActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_catalogue)
    private TextView catalogueTab;
    @ViewInject(R.id.tv_diff)
    private TextView diffTab;
    @ViewInject(R.id.tv_record)
    private TextView recordTab;
    @ViewInject(R.id.iv_back)
    private View backButton;

    /**
     * The two lists are parallel: index 0, 1 and 2 is the same tab in both, and onClick and
     * callers of start() rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();

    private int selectedItem = 0;
    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.read_left_menu_activity);

        // Injection must come after setContentView so the annotated fields find their views.
        ViewUtils.inject(this);

        bookId = getIntent().getIntExtra("bookId", 0);
        // Defaults to tab 0 when the extra is missing.
        selectedItem = getIntent().getIntExtra("selectItem", 0);

        initListeners();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initListeners() {
        catalogueTab.setOnClickListener(this);
        diffTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    public void initData() {
        tabViews.add(catalogueTab);
        tabViews.add(diffTab);
        tabViews.add(recordTab);

        fragments.add(ContentTreeFragment.newInstance(bookId));
        fragments.add(DiffSubjectFragment.newInstance(bookId));
        fragments.add(new RecordFragment());

        viewPager.setAdapter(new LeftMenuPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new TabPageChangeListener());

        // Highlights the initial tab directly instead of relying on the page-change listener.
        viewPager.setCurrentItem(selectedItem);
        updateTabSelection(selectedItem);
    }


    /**
     * Can be called from outside the activity; the null check covers calls made before the views
     * are injected.
     */
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_catalogue:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_diff:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_record:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Exactly the tab at index is marked selected; an index outside 0 to 2 leaves none selected.
     */
    private void updateTabSelection(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == index) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }


    /**
     * Returns the fragment instances created in initData instead of creating new ones.
     */
    public class LeftMenuPagerAdapter extends FragmentPagerAdapter {

        public LeftMenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Keeps the tab highlight in step with swipes as well as with tab clicks.
         */
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }

    }


    /**
     * The transition is set right after super.finish so this activity closes with the slide
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_move_in, R.anim.right_move_out);
    }

    /**
     * Works from any Context; selectItem is the tab index onCreate reads.
     */
    public static void start(Context context, int bookId, int selectItem) {
        Intent intent = new Intent(context, LeftMenuActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("selectItem", selectItem);
        context.startActivity(intent);
    }

}
