/*
 * Orders PagePreviewActivity's map entries by integer key, ascending: for keys 3 and 7 it returns
 * 3 - 7 = -4, so key 3 comes first.
 */
package com.weldarex.pad.enreader.activity.read;

import android.graphics.drawable.Drawable;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
    final PagePreviewActivity activity;

    EntryKeyComparator(PagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An argument that is not a Map.Entry with an Integer key causes a ClassCastException.
        return compareEntries((Map.Entry<Integer, Drawable>) o1, (Map.Entry<Integer, Drawable>) o2);
    }

    public int compareEntries(Map.Entry<Integer, Drawable> arg0, Map.Entry<Integer, Drawable> arg1) {
        return arg0.getKey() - arg1.getKey();
    }
}
