/*
 * On a satellite-menu item tap, posts a DelayedMenuSelect on a new Handler of the calling thread,
 * so the activity gets the position 200 ms later.
 */
package com.weldarex.pad.enreader.activity.read;

import android.os.Handler;

import com.csj.hsy.satellitemenu.SatelliteMenu;

class MenuItemClickListener implements SatelliteMenu.SateliteClickedListener {
    final BookReadActivity activity;

    MenuItemClickListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void eventOccured(int i) {
        (new Handler()).postDelayed(new DelayedMenuSelect(this, i), 200L);
    }
}
