/*
 * Fills all three RegionData caches in one pass, using the same path strings as RegionData's
 * constants, so later getters find the lists already loaded.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

class RegionLoadTask implements Runnable {

    private final Context context;

    RegionLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        RegionData.provinces = RegionData.loadRegionList(context, "region/province.json");
        RegionData.cities = RegionData.loadRegionList(context, "region/city.json");
        RegionData.districts = RegionData.loadRegionList(context, "region/dis.json");
    }
}
