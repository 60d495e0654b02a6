package com.weldarex.pad.enreader.ui.curl;

import android.graphics.Bitmap;

/**
 * One sheet of the book: the picture on its front and the one on its back. The back picture is
 * handed over mirrored, as it is seen through the turned sheet.
 */
public class CurlPage {

	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	private Bitmap frontTexture;
	private Bitmap backTexture;

	public void setTexture(Bitmap texture, int side) {
		if (side == SIDE_BACK) {
			backTexture = texture;
		} else {
			frontTexture = texture;
		}
	}

	/**
	 * The picture of one side, or null when none was set.
	 */
	public Bitmap getTexture(int side) {
		return side == SIDE_BACK ? backTexture : frontTexture;
	}
}
