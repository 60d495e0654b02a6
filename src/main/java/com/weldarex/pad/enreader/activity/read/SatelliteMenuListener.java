package com.weldarex.pad.enreader.activity.read;

import android.view.View;

import com.csj.hsy.satellitemenu.SatelliteMenu;

/**
 * onMenuOpened() shows menuShadow and onMenuClosed() hides it, so the shadow follows these two menu callbacks.
 */
class SatelliteMenuListener implements SatelliteMenu.MenuStateChangeListener {
    final BookReadActivity activity;

    SatelliteMenuListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuClosed() {
        activity.menuShadow.setVisibility(View.GONE);
    }

    @Override
    public void onMenuOpened() {
        activity.menuShadow.setVisibility(View.VISIBLE);
    }
}
