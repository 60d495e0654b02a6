/*
 * Replaces the parent's height constraint with a very large AT_MOST bound before measuring, so the
 * list takes the height of all its rows.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to its full content height, for use inside a scrolling parent.
 */
public class ExpandedListView extends ListView
{ 
   public ExpandedListView(Context context) { 
	   super(context); 
	} 
  
  public ExpandedListView(Context context,AttributeSet attrs) { 
     super(context,attrs); 
  } 
   
  public ExpandedListView(Context context,AttributeSet attrs,int defStyle) { 
     super(context,attrs,defStyle); 
  } 
   
  @Override 
  public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) { 
      // A MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives the largest
      // size that fits the size field.
      int expandSpec = MeasureSpec.makeMeasureSpec( 
     		   Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec,expandSpec); 
  } 
}
