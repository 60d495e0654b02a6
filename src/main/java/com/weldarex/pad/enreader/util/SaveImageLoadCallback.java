/*
 * Load callback for downloads in BitmapHelper.displayWithCache: it shows the placeholder while
 * loading and on failure, and on success shows the bitmap, tags the view with the image id and
 * saves the bitmap to that id's AppConfig path, which displayWithCache then finds as a local copy.
 * It always draws on the view passed to its constructor rather than the one the loader passes
 * back.
 */
package com.weldarex.pad.enreader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.weldarex.pad.enreader.config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageLoadCallback extends BitmapLoadCallBack {
    private final ImageView imageView;
    private final int placeholderResId;
    private final long imageId;

    SaveImageLoadCallback(ImageView imageView, int placeholderResId, long imageId) {
        this.imageView = imageView;
        this.placeholderResId = placeholderResId;
        this.imageId = imageId;
    }

    @Override public void onLoadCompleted(View imageView, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        setLoadedBitmap((ImageView) imageView, uri, bitmap, config, from);
    }

    @Override public void onLoadFailed(View imageView, String uri, Drawable drawable) {
        setFailedDrawable((ImageView) imageView, uri, drawable);
    }

    @Override public void onLoadStarted(View imageView, String uri, BitmapDisplayConfig config) {
        showStartedImage((ImageView) imageView, uri, config);
    }

    @Override public void onPreLoad(View imageView, String uri, BitmapDisplayConfig config) {
        showPreloadImage((ImageView) imageView, uri, config);
    }

    public void showPreloadImage(ImageView imageView, String uri, BitmapDisplayConfig config) {
        this.imageView.setImageResource(placeholderResId);
    }

    public void showStartedImage(ImageView imageView, String uri, BitmapDisplayConfig config) {
        this.imageView.setImageResource(placeholderResId);
    }

    public void setLoadedBitmap(ImageView imageView, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        // A null bitmap skips display, tagging and saving, so no file is written and the next
        // displayWithCache call downloads again.
        if (bitmap == null) return;

        // The file is still written when the view is null.
        if (this.imageView != null) {
            this.imageView.setImageBitmap(bitmap);
            this.imageView.setTag(imageId);
        }

        // FileOutputStream truncates any existing file at this path before the new image is
        // written.
        File imageFile = new File(AppConfig.getImagePath(imageId));
        try {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                // Saved as JPEG at quality 100, and the file keeps no transparency. On IOException
                // the trace is printed and the partial file is removed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // close runs in finally so the stream is released even when compress or flush
                // throws; an IOException from close is also caught below.
                if (bos != null) bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            imageFile.delete();
        }
    }

    public void setFailedDrawable(ImageView imageView, String uri, Drawable drawable) {
        this.imageView.setImageResource(placeholderResId);
    }
}
