// Stand-in for xUtils 2: BitmapDisplayConfig, how a bitmap is shown, plus this project's LoadDataListener hook.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * Only these five settings are kept in this stub; xUtils 2's BitmapDisplayConfig also has
 * auto-rotation, show-original and bitmap-factory options.
 */
public class BitmapDisplayConfig {

    /** Turns the stored bytes of an image (in) into the bytes of a decodable image (out). */
    public interface LoadDataListener {
        void BufferLoaded(FileInputStream in, OutputStream out);
    }

    private Animation animation;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private BitmapSize bitmapMaxSize = BitmapSize.ZERO;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
