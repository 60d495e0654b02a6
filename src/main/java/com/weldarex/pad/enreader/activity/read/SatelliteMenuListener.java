package com.weldarex.pad.enreader.activity.read;

import android.view.View;

import com.csj.hsy.satellitemenu.SatelliteMenu;

/**
 * b() shows menuShadow and a() hides it, so the shadow follows these two menu callbacks.
 */
class SatelliteMenuListener implements SatelliteMenu.b_2 {
    final BookReadActivity activity;

    SatelliteMenuListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.menuShadow.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        activity.menuShadow.setVisibility(View.VISIBLE);
    }
}
