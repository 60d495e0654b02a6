/*
 * Keeps the reading screen in step with the pager: each newly selected page ends read-all and
 * single-item audio, is shown, is recorded as pageIndex, and has its manual code shown on
 * sortButton.
 */
package com.weldarex.pad.enreader.activity.read;

import android.support.v4.view.ViewPager;


class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BookReadActivity activity;

    PageChangeListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Read-all is reset first: selection cleared, index back to the first entry, playback
        // stopped and the panel hidden.
        activity.controller.resetSelection();
        activity.controller.currentIndex = 0;
        activity.controller.stopPlayback();
        activity.controller.hideAllRead();

        activity.stopMusicService();

        // This runs after stopPlayback, whose stop click shows page -1, so the newly selected page
        // is the one left showing.
        activity.showPage(position);

        activity.pageIndex = position;

        // The label is only updated when position is a valid index into activity.pages.
        if (activity.pageIndex < activity.pages.size()) {
            activity.sortButton.setText(activity.pages.get(activity.pageIndex).getManual_code());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
