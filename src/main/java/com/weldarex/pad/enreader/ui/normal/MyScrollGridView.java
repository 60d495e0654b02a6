/*
 * Measures its height under a huge AT_MOST limit instead of the parent's, so every row of the grid
 * is laid out at full height.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to its full content height, for use inside a scrolling parent.
 */
public class MyScrollGridView extends GridView
{ 
   public MyScrollGridView(Context context) { 
	   super(context); 
	} 
  
  public MyScrollGridView(Context context,AttributeSet attrs) { 
     super(context,attrs); 
  } 
   
  public MyScrollGridView(Context context,AttributeSet attrs,int defStyle) { 
     super(context,attrs,defStyle); 
  } 
   
  @Override 
  public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) { 
      // Shifting by 2 keeps the value within the size bits a MeasureSpec leaves beside its two
      // mode bits.
      int expandSpec = MeasureSpec.makeMeasureSpec( 
     	   Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec,expandSpec); 
  } 
}
