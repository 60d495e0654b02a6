/*
 * Loads images into ImageViews through three lazily created static xUtils BitmapUtils loaders and
 * crops bitmaps to an oval. display reads files at the AppConfig image path through the decrypting
 * loader; displayWithCache shows a local copy through the no-animation loader when one exists, and
 * otherwise downloads the URL through the disk-cached loader, whose callback saves the file so
 * later calls read it locally.
 */
package com.weldarex.pad.enreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.weldarex.pad.enreader.config.AppConfig;

import java.io.File;

/**
 * Holds three shared loaders. bitmapUtils decrypts, uses ARGB_8888 and no disk cache;
 * cacheBitmapUtils uses RGB_565.
 */
public class BitmapHelper {
    private BitmapHelper() {}

    private static BitmapUtils bitmapUtils = null;
    private static BitmapUtils cacheBitmapUtils = null;
    private static BitmapUtils noAnimBitmapUtils = null;

    /**
     * Returns a new ARGB_8888 bitmap of the same size keeping only the source inside the oval that
     * fits its bounds, with transparent corners; a 200x100 source gives a 200x100 ellipse, a
     * square one a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A full 360-degree sweep with the default fill style paints the whole inscribed oval;
        // only its opaque alpha matters, as the next step replaces its colour.
        canvas.drawArc(rectF, 90, 360, false, paint);

        // SRC_IN keeps source pixels only where the oval was painted, so everything outside it
        // stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Creates the decrypting loader once, but resets placeholder and size limit on every call; as
     * the instance is shared, the latest call's settings apply to every later load through it,
     * including display.
     */
    public static BitmapUtils getBitmapUtils(Context context, int scaleFactor, int loadFailedResId) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
            bitmapUtils.configDiskCacheEnabled(false);

            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(350);
            bitmapUtils.configDefaultImageLoadAnimation(fadeInAnimation);

            bitmapUtils.configIsEncryImage(true);
            bitmapUtils.configSetLoadDataListener(new DecryptLoadListener());
        }

        bitmapUtils.configDefaultLoadingImage(loadFailedResId);
        bitmapUtils.configDefaultLoadFailedImage(loadFailedResId);

        // Zero or a negative factor sets BitmapSize.ZERO as the limit; a positive one caps
        // decoding at the screen size scaled down by that factor.
        if (scaleFactor <= 0) {
            bitmapUtils.configDefaultBitmapMaxSize(BitmapSize.ZERO);
        } else {
            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(scaleFactor));
        }

        return bitmapUtils;
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        return getBitmapUtils(context, 0, 0);
    }

    public static void display(Context context, ImageView view, long imageId) {
        BitmapUtils bitmapUtils = getBitmapUtils(context, 0, 0);
        bitmapUtils.display(view, AppConfig.getImagePath(imageId), new ImageViewLoadCallback());
    }

    public static void displayWithCache(Context context, ImageView view, long imageId, String imageUrl, int loadFailedResId) {
        // Both cached-path callbacks tag a loaded view with its image id; a matching tag means
        // this image is already shown, so nothing loads. A tag that is not a Long fails the cast,
        // is printed, and loading goes on.
        if (view.getTag() != null) {
            try {
                long viewId = (Long) view.getTag();
                if (viewId == imageId) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File imageFile = new File(AppConfig.getImagePath(imageId));
        if (imageFile.isFile() && imageFile.exists()) {
            if (view != null) {
                CachedImageLoadCallback callback = new CachedImageLoadCallback(imageId, loadFailedResId);
                BitmapUtils bitmapUtils = getNoAnimBitmapUtils(context);
                bitmapUtils.display(view, AppConfig.getImagePath(imageId), null, callback);
            }
        } else {
            // With no local copy, imageUrl is fetched and SaveImageLoadCallback writes it to the
            // id's path: for id 42, a first call downloads and saves, and a later call on another
            // view reads the file through CachedImageLoadCallback.
            SaveImageLoadCallback callback = new SaveImageLoadCallback(view, loadFailedResId, imageId);
            BitmapUtils bitmapUtils = getCacheBitmapUtils(context);
            bitmapUtils.display(view, imageUrl, null, callback);
        }
    }

    public static BitmapUtils getBitmapUtils(Context context, int scaleFactor) {
        return getBitmapUtils(context, scaleFactor, 0);
    }

    /**
     * Creates the shared disk-cached loader with fade-in on the first call and returns it after.
     */
    public static BitmapUtils getCacheBitmapUtils(Context context) {
        if (cacheBitmapUtils == null) {
            cacheBitmapUtils = new BitmapUtils(context);
            cacheBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            cacheBitmapUtils.configDiskCacheEnabled(true);

            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(350);
            cacheBitmapUtils.configDefaultImageLoadAnimation(fadeInAnimation);
        }
        return cacheBitmapUtils;
    }

    /**
     * Uses its own instance, so it never carries the fade-in set by getCacheBitmapUtils.
     */
    public static BitmapUtils getNoAnimBitmapUtils(Context context) {
        if (noAnimBitmapUtils == null) {
            noAnimBitmapUtils = new BitmapUtils(context);
            noAnimBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return noAnimBitmapUtils;
    }
}
