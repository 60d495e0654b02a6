/*
 * Handles the result of loading an image from its local file: a loaded bitmap is set on the view
 * and the view is tagged with the image id, which displayWithCache compares to skip a repeat load;
 * a failure shows the placeholder resource.
 */
package com.weldarex.pad.enreader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class CachedImageLoadCallback extends BitmapLoadCallBack {
    private final long imageId;
    private final int placeholderResId;

    CachedImageLoadCallback(long imageId, int placeholderResId) {
        this.imageId = imageId;
        this.placeholderResId = placeholderResId;
    }

    @Override public void onLoadCompleted(View imageView, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        setLoadedBitmap((ImageView) imageView, uri, bitmap, config, from);
    }

    @Override public void onLoadFailed(View imageView, String uri, Drawable drawable) {
        setFailedDrawable((ImageView) imageView, uri, drawable);
    }

    public void setLoadedBitmap(ImageView imageView, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        // A null bitmap or view leaves the view and its tag as they were, so the next
        // displayWithCache call for it loads again.
        if (bitmap == null || imageView == null) return;
        imageView.setImageBitmap(bitmap);
        imageView.setTag(imageId);
    }

    public void setFailedDrawable(ImageView imageView, String uri, Drawable drawable) {
        imageView.setImageResource(placeholderResId);
    }
}
