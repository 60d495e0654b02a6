/*
 * Hands out two process-wide xUtils BitmapUtils instances, each created on first request and then
 * reused, and displays images through the cached one with a placeholder callback.
 */
package com.pelbelor.recharge.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 帮助开发者获取不同类型的 {@linkplain BitmapUtils BitmapUtils对象}
 */
public class ImageLoader {
    private static BitmapUtils plainBitmapUtils;
    private static BitmapUtils cachedBitmapUtils;

    private ImageLoader() {
    }

    /**
     * Uses library defaults. The context from the first call is the one kept.
     */
    public static BitmapUtils getPlainBitmapUtils(Context context) {
        if (plainBitmapUtils == null) {
            plainBitmapUtils = new BitmapUtils(context);
        }
        return plainBitmapUtils;
    }

    public static void display(Context context, ImageView imageView, String imgUrl, int placeholderResId) {
        FallbackImageCallback callback = new FallbackImageCallback(imageView, placeholderResId);
        getCachedBitmapUtils(context).display(imageView, imgUrl, null, callback);
    }

    public static BitmapUtils getCachedBitmapUtils(Context context) {
        if (cachedBitmapUtils == null) {
            cachedBitmapUtils = new BitmapUtils(context);
            // RGB_565 uses two bytes per pixel instead of four and drops alpha. Loaded images fade
            // in from transparent over 350 ms.
            cachedBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            cachedBitmapUtils.configDiskCacheEnabled(true);
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(350);
            cachedBitmapUtils.configDefaultImageLoadAnimation(aa);
        }
        return cachedBitmapUtils;

    }
}
