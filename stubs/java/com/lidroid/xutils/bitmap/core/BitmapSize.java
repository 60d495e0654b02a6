// Stand-in for xUtils 2: BitmapSize, the largest width and height a bitmap is decoded to (ZERO: no limit).
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {

    public static final BitmapSize ZERO = new BitmapSize(0, 0);

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** This size divided by sampleSize, e.g. 1280x800 scaled down by 2 gives 640x400. */
    public BitmapSize scaleDown(int sampleSize) {
        return new BitmapSize(width / sampleSize, height / sampleSize);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
