/*
 * A ViewPager whose own touch handling can be switched off with setNoScroll; while it is off, both
 * touch methods return false, so the pager neither takes over drags nor consumes touches.
 */
package com.valrelio.sysclearning.dub.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (e.g. in edit mode); setCurrentItem still changes
 * pages.
 */
public class MyPagerRenJiao extends ViewPager {

    private boolean noScroll = false;

    public MyPagerRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPagerRenJiao(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent leaves every touch to the children or
        // to the parents, so nothing reaches ViewPager's drag handling.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
