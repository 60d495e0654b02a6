/*
 * Supplies xUtils bitmap callbacks that keep a placeholder image in one ImageView until a bitmap
 * arrives. The preload, started and failed events all set the placeholder resource, and completion
 * swaps in the bitmap. Each callback casts the container to ImageView and hands it on, but the
 * show methods draw into the view stored at construction.
 */
package com.pelbelor.recharge.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class FallbackImageCallback extends BitmapLoadCallBack {
    /**
     * Every show method draws into this view, whatever view is passed in.
     */
    private final ImageView imageView;
    private final int placeholderRes;

    /**
     * 加载图片, 加载前、加载中和加载失败时显示占位图
     *
     * @param imageView 显示图片的控件
     * @param placeholderRes 占位图资源
     */
    FallbackImageCallback(ImageView imageView, int placeholderRes) {
        this.imageView = imageView;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        showBitmap((ImageView) container, uri, bitmap, config, from);
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        showError((ImageView) container, uri, drawable);
    }

    @Override
    public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
        showLoading((ImageView) container, uri, config);
    }

    @Override
    public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
        showPlaceholder((ImageView) container, uri, config);
    }

    public void showPlaceholder(ImageView imageView, String imgUrl, BitmapDisplayConfig bitmapDisplayConfig) {
        this.imageView.setImageResource(placeholderRes);
    }
    public void showLoading(ImageView imageView, String imgUrl, BitmapDisplayConfig bitmapDisplayConfig) {
        this.imageView.setImageResource(placeholderRes);
    }
    public void showBitmap(ImageView imageView, String imgUrl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom loadFrom) {
        // A null bitmap leaves the view as it was, which after the earlier events is the
        // placeholder.
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
    /**
     * The library's error drawable is ignored, so a failure looks the same as loading.
     */
    public void showError(ImageView imageView, String imgUrl, Drawable errorDrawable) {
        this.imageView.setImageResource(placeholderRes);
    }
}
