/*
 * Bitmap-load callback that caches each loaded page as a Drawable under its key. When the cache
 * count reaches endIndex - startIndex, it shows the preview at previewIndex. Failed loads change
 * nothing.
 */
package com.weldarex.pad.enreader.activity.read;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import zhl.common.utils.Logger;

class PreviewBitmapLoadCallback extends BitmapLoadCallBack {
    private final int previewIndex;
    final PagePreviewActivity activity;
    private final int key;

    PreviewBitmapLoadCallback(PagePreviewActivity activity, int key, int previewIndex) {
        this.activity = activity;
        this.key = key;
        this.previewIndex = previewIndex;
    }

    @Override
    public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
        onBitmapLoaded((ImageView) view, url, bitmap, config, loadFrom);
    }

    @Override
    public void onLoadFailed(View view, String url, Drawable drawable) {
        onBitmapFailed((ImageView) view, url, drawable);
    }

    public void onBitmapLoaded(ImageView image, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
        if (bitmap != null) {
            Drawable drawable = Logger.toDrawable(bitmap);
            activity.drawableCache.put(key, drawable);

            // With startIndex 4 and endIndex 8, the preview appears when the cache size reaches 4;
            // a null or failed load adds nothing, so the count stays short and showPreview is not
            // called.
            if (activity.drawableCache.size() == activity.endIndex - activity.startIndex) {
                activity.showPreview(previewIndex);
            }
        }
    }

    public void onBitmapFailed(ImageView image, String url, Drawable drawable) {
    }
}
