/*
 * Detects a tap on the pager and reports it to a registered callback, while normal paging still
 * works. Each touch goes to the standard ViewPager handling first. A down event clears a swipe
 * flag and records the scroll offset. A move that shifts that offset, or that the pager
 * intercepts, marks the gesture as a swipe. An up event without that mark calls the callback. With
 * no callback set, both touch methods simply defer to ViewPager.
 */
package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that reports a tap (touch without a swipe) to an optional clicker.
 */
public class JazzViewPagerRenJiao extends ViewPager {

    JazzInnerClicker clicker;
    /**
     * Marks the current gesture as a swipe; cleared on each down event.
     */
    boolean moveTrue;
    /**
     * Horizontal scroll offset at the down event, compared against on each move.
     */
    int downScrollX;


    public JazzViewPagerRenJiao(Context context) {
        super(context);
    }

    public JazzViewPagerRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null == clicker) return super.dispatchTouchEvent(ev);

        boolean result = false;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Runs before the switch, so the pager has already scrolled for this event when getScrollX
        // is read below.
        result = super.dispatchTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveTrue = false;
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // a pager that handles the gesture itself is swiping once its scroll position moves
                if (getScrollX() != downScrollX) {
                    moveTrue = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moveTrue && null != clicker) {
                    clicker.onInnerClick();
                }
                break;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null == clicker) return super.onInterceptTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean result = super.onInterceptTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // an intercepted move means the pager is swiping, not tapping
                moveTrue = result;
                break;
        }
        return result;
    }

    public void setClicker(JazzInnerClicker clicker) {
        this.clicker = clicker;
    }

    public interface JazzInnerClicker {
        public void onInnerClick();
    }
}
