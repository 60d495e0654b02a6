/*
 * Shows a full-screen, swipeable run of six guide images with a circle page indicator, unless the
 * stored KEY_IS_FIRST_IN preference equals "8", in which case it opens HomeActivity and closes
 * itself. onCreate sets the fullscreen flag, inflates the layout and injects the annotated views
 * before initData runs, because initData uses pager and indicator. Each page is a GuideFragment
 * built from one drawable, and only the last page is flagged as final.
 */
package com.weldarex.pad.enreader.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.weldarex.pad.enreader.register.GuideFragment;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;

public class GuideActivity extends OverlayActivity {


  /**
   * Drawable ids in page order; the array length sets both the page count and the index of the
   * last page.
   */
  protected static final int[] guideImages = new int[] {R.drawable.guide1, R.drawable.guide2,
      R.drawable.guide3, R.drawable.guide4, R.drawable.guide5, R.drawable.guide6};

  @ViewInject(R.id.pager)
  private ViewPager pager;

  @ViewInject(R.id.indicator)
  private CirclePageIndicator indicator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.home_guide_activity);
    // Fills pager and indicator from their @ViewInject ids, so it must run before initData uses
    // them.
    ViewUtils.inject(this);
    initViews();
    initData();
  }

  public void initViews() {
  }

  public void initData() {
    String status = Preferences.getString(this, "KEY_IS_FIRST_IN");
    // Any stored value other than "8", including null, shows the guide pages.
    if (!"8".equals(status)) {
      pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
      // The adapter is set first, so the indicator can read the page count when it binds to the
      // pager.
      indicator.setViewPager(pager);
    } else {
      this.startActivity(new Intent(GuideActivity.this, HomeActivity.class));
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, GuideActivity.class));
  }

  public class GuidePagerAdapter extends FragmentPagerAdapter {


    public GuidePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    // 引导页 Fragment
    @Override
    public Fragment getItem(int position) {
      // With six images, position 5 is the only one given true as the second argument.
      return GuideFragment.newInstance(guideImages[position], position == guideImages.length - 1);
    }

    // 引导页数量
    @Override
    public int getCount() {
      return guideImages.length;
    }
  }

}
