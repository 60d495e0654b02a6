/*
 * ImageView subclass with only a context constructor, whose drawing is done by ImageView's own
 * onDraw.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.ImageView;

public class ButtonImageView extends ImageView {

	public ButtonImageView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Button text=new Button(getContext());
	}
}
