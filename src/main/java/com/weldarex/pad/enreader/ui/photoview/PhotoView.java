package com.weldarex.pad.enreader.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown through a matrix; a PhotoAttacher attached to it does the zooming and panning.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
