/*
 * The TextView counterpart of the custom-font EditText: each constructor sets the bundled asset
 * font, and the layout editor gets the default face instead.
 */
package com.weldarex.pad.enreader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {
	
	public static Typeface typeface;
	
	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public TextView(Context context) {
		super(context);
		setFont(context);
	}

	public void setFont(Context context) {
		if (this.isInEditMode()) {
			typeface = Typeface.DEFAULT;
		} else {
			// This static field is separate from EditText's, so each class loads its own copy of
			// the font, once.
			if(typeface==null){
				typeface=Typeface.createFromAsset(context.getAssets(),"fonts/FZLTQH_JT.TTF");
			}
			this.setTypeface(typeface);
		}
	}
}
