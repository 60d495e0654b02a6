// Stand-in for xUtils 2: BitmapLoadCallBack, the stages of a BitmapUtils load, all called on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Before anything is looked up. */
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    /** When the image is about to be read from a file or fetched (not for memory hits). */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from);

    /** drawable: the configured load-failed image, or null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    /** Shows the bitmap in an ImageView, or as the background of another view. */
    public void setBitmap(T container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else if (container != null) {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    /** Shows the drawable in an ImageView, or as the background of another view. */
    public void setDrawable(T container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else if (container != null) {
            container.setBackground(drawable);
        }
    }
}
