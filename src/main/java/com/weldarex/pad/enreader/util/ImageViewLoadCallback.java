/*
 * Load callback for BitmapHelper.display: a successful load sets the bitmap on the view, and
 * unlike the cached-path callbacks it sets no image-id tag on the view.
 */
package com.weldarex.pad.enreader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class ImageViewLoadCallback extends BitmapLoadCallBack {
    ImageViewLoadCallback() {}

    @Override public void onLoadCompleted(View v, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        setLoadedBitmap((ImageView) v, uri, bitmap, config, from);
    }

    @Override public void onLoadFailed(View v, String uri, Drawable drawable) {
        setFailedDrawable((ImageView) v, uri, drawable);
    }

    public void setLoadedBitmap(ImageView imageView, String title, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (bitmap == null || imageView == null) return;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A failed load is left to the loader; this callback changes nothing on the view.
     */
    public void setFailedDrawable(ImageView v, String uri, Drawable drawable) {}
}
