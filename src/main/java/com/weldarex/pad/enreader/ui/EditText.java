/*
 * A drop-in EditText that draws its text with a font bundled in the app's assets; each of the
 * three constructors applies it through setFont.
 */
package com.weldarex.pad.enreader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * 使用自定义字体的EditText
 * 
 */
public class EditText extends android.widget.EditText {

	public static Typeface typeface;
	
	public EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public EditText(Context context) {
		super(context);
		setFont(context);
	}

	public void setFont(Context context) {
		if (this.isInEditMode()) {
			typeface = Typeface.DEFAULT;
		} else {
			// Loaded from assets once and kept in the static field, so all instances of this class
			// share one Typeface.
			if(typeface==null){
				typeface=Typeface.createFromAsset(context.getAssets(),"fonts/FZLTQH_JT.TTF");
			}
			this.setTypeface(typeface);
		}
	}
}
