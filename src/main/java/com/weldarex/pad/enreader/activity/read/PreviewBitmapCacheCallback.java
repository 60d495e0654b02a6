/*
 * Bitmap-load callback that caches each loaded preview page as a Drawable in
 * PagePreviewActivity.drawableCache under its key. Unlike PreviewBitmapLoadCallback it never calls
 * showPreview, and a failed load changes nothing.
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

class PreviewBitmapCacheCallback extends BitmapLoadCallBack {
    final PagePreviewActivity activity;
    private final int key;

    PreviewBitmapCacheCallback(PagePreviewActivity activity, int key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
        // The view is cast to ImageView, so this callback must be attached only to ImageViews.
        onBitmapLoaded((ImageView) view, url, bitmap, config, loadFrom);
    }

    @Override
    public void onLoadFailed(View view, String url, Drawable drawable) {
        onBitmapFailed((ImageView) view, url, drawable);
    }

    public void onBitmapLoaded(ImageView image, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
        // A null bitmap adds nothing to the cache.
        if (bitmap != null) {
            Drawable drawable = Logger.toDrawable(bitmap);
            activity.drawableCache.put(key, drawable);
        }
    }

    public void onBitmapFailed(ImageView image, String url, Drawable drawable) {
    }
}
