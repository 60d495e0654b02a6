/*
 * EditText with a clear button and a shared font. onTextChanged shows the search_x drawable on the
 * right whenever there is text and removes it when there is none, and the overridden
 * setCompoundDrawables keeps that right drawable as clearIcon. onTouchEvent hit-tests a strip at
 * the right edge built from the icon width, and a release there empties the text, which makes
 * onTextChanged remove the icon. DEL keys from the input method go through
 * DeleteKeyInputConnection. Every constructor applies a typeface kept in a static field of the
 * other EditText class.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.weldarex.wb.enreader.R;

public class SearchEditText extends EditText{
	/**
	 * Set during construction, before any layout, so it holds 0.
	 */
	int cachedHeight=this.getHeight();
	
	private Drawable clearIcon;
	private Rect iconBounds;
	
	private Context context;
	
	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
		this.context=context;
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
		this.context=context;
	}

	public SearchEditText(Context context) {
		super(context);
		setFont(context);
		this.context=context;
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		// A null right drawable leaves the previous clearIcon in place, so after the icon has been
		// shown once, onTouchEvent keeps hit-testing even while no icon is drawn.
		if(right != null) {
			// has clearable icon
		    this.clearIcon = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if(clearIcon != null) {
	        iconBounds = this.clearIcon.getBounds();
	       
	        int x = (int) event.getX();
	        int y = (int) event.getY();

	        switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:

	                // The strip spans from the width minus icon width, right padding and 15 px to
	                // the right edge; for width 300, icon 40 and padding 10, x must be at least
	                // 235.
	                if(x >=this.getWidth() - iconBounds.width() - this.getPaddingRight()-15 &&
	                        x <= this.getWidth() &&
	                        y >= this.getPaddingTop() &&
	                        y <= this.getHeight())
	                {
	                    // touched the clear icon. Mark event as handled
	                    event.setAction(MotionEvent.ACTION_CANCEL);
	                }

	                break;

	            case MotionEvent.ACTION_UP:

	                // let raise if still in boundary
	            	if(x >= this.getWidth() - iconBounds.width() -this.getPaddingRight()-15 &&
	                        x <= this.getWidth() &&
	                        y >= this.getPaddingTop() &&
	                        y <= this.getHeight())
	                {
	                    // raised. Clear and Mark event as handled
	                    event.setAction(MotionEvent.ACTION_CANCEL);

	                    // Empty text makes onTextChanged remove the icon.
	                    this.setText("");
	                    this.requestFocusFromTouch();
	                }

	                break;
	        }
	    }

	     return super.onTouchEvent(event);
	}
	@Override
    protected void finalize() throws Throwable {
        this.clearIcon = null;
        this.iconBounds = null;

        super.finalize();
    }
	@Override
	protected void onTextChanged(CharSequence text, int start,int lengthBefore, int lengthAfter) {
		// The drawable is loaded again on each change and given its minimum size as bounds,
		// because setCompoundDrawables draws with the bounds it is given.
		if(text.length()>0)
		{
			Drawable d = getContext().getResources().getDrawable(R.drawable.search_x);
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	        this.setCompoundDrawables(null,null, d, null);	              
		}
		else
		{
			this.setCompoundDrawables(null,null, null, null); 
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	@Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Any DEL press from the input method reaches the wrapper below before EditText sees it.
        return new DeleteKeyInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target,
                boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // On DEL, the last character of the whole text is removed wherever the cursor is, and
            // the cursor is placed at the end. For example, "abc" becomes "ab" with the cursor at
            // 2. Empty text is left as it is, and only then is the event passed on.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // ADITIONAL KEYCODES CAN BE FILTERED LIKE THIS
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                   String temp = SearchEditText.this.getText().toString();
                    StringBuffer sb  = new StringBuffer(temp);
                    if(sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        SearchEditText.this.setText(sb.toString());
                        Editable etext = SearchEditText.this.getText();
                        if (etext instanceof Spannable) {
                        Spannable et;
                        et = (Spannable) etext;
                        Selection.setSelection(et, temp.length() - 1);
                        }
                        return true;
                     }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
	
	/**
	 * In layout preview the static field is set to the default typeface without applying it.
	 * Otherwise the asset font is loaded only while the field is null, so later views reuse it.
	 */
	public void setFont(Context context)
    {
        if(isInEditMode())
        {
        	com.weldarex.pad.enreader.ui.EditText.typeface = Typeface.DEFAULT;
        }
        else
        {
            if (com.weldarex.pad.enreader.ui.EditText.typeface == null) {           
            	com.weldarex.pad.enreader.ui.EditText.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/FZLTQH_JT.TTF");   
            }
            this.setTypeface(com.weldarex.pad.enreader.ui.EditText.typeface);    
        }
    }
}
