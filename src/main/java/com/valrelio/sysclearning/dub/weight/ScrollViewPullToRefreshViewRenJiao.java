package com.valrelio.sysclearning.dub.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh layout around a ScrollView whose listeners receive this view. A screen area can
 * be set (setCollerXY, e.g. a record button inside the scrolling content) on which a gesture that
 * starts is never taken over as a pull.
 */
public class ScrollViewPullToRefreshViewRenJiao extends PullToRefreshViewRenJiao {

    /** Area in screen coordinates whose gestures stay with the content; empty until set. */
    private final Rect excludedArea = new Rect();
    private boolean gestureInExcludedArea = false;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(ScrollViewPullToRefreshViewRenJiao view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(ScrollViewPullToRefreshViewRenJiao view);
    }

    public ScrollViewPullToRefreshViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewPullToRefreshViewRenJiao(Context context) {
        super(context);
    }

    /**
     * Sets the excluded area from its left/top and right/bottom screen coordinates.
     */
    public void setCollerXY(int left, int top, int right, int bottom) {
        excludedArea.set(left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            gestureInExcludedArea = excludedArea.contains((int) e.getRawX(), (int) e.getRawY());
        }
        if (gestureInExcludedArea) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
        if (headerRefreshListener == null) {
            super.setOnHeaderRefreshListener((PullToRefreshViewRenJiao.OnHeaderRefreshListener) null);
            return;
        }
        super.setOnHeaderRefreshListener(new PullToRefreshViewRenJiao.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshViewRenJiao view) {
                headerRefreshListener.onHeaderRefresh(ScrollViewPullToRefreshViewRenJiao.this);
            }
        });
    }

    public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
        if (footerRefreshListener == null) {
            super.setOnFooterRefreshListener((PullToRefreshViewRenJiao.OnFooterRefreshListener) null);
            return;
        }
        super.setOnFooterRefreshListener(new PullToRefreshViewRenJiao.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshViewRenJiao view) {
                footerRefreshListener.onFooterRefresh(ScrollViewPullToRefreshViewRenJiao.this);
            }
        });
    }
}
