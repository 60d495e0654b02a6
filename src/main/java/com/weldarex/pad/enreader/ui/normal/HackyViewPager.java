/*
 * ViewPager whose swiping can be switched off with pagingEnabled. When off, it neither intercepts
 * nor handles touches, so they stay with the children. When on, ViewPager does the interception,
 * but an IllegalArgumentException from it is printed and counted as no interception.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    /**
     * Read by unboxing in both touch methods, so it must not be set to null.
     */
    public Boolean pagingEnabled = true;

    public HackyViewPager(Context context) {
        super(context);
        // 设置停留在当前页面时允许左右滑动的页面数
        setOffscreenPageLimit(1);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps one page on each side of the current one, as the other constructor does.
        setOffscreenPageLimit(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            if (pagingEnabled)
                intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled)
            return super.onTouchEvent(event);

        return false;
    }

    public void setPagingEnabled(Boolean b) {
        pagingEnabled = b;
    }
}
