package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the row of the group being read pinned at its top while the
 * group's children scroll under it; the next group's row pushes it up and out.
 * <p>
 * The pinned header is the adapter's own group view (getGroupView) for the group at the top,
 * drawn over the list. The adapter implements HeaderAdapter to say when the header shows, to
 * adjust it (configureHeader) and to keep each group's click status. A tap on the header toggles
 * its group the same way a tap on the group title does.
 */
public class PinnedHeaderExpandableListViewRenJiao extends ExpandableListView {

    /** Header states returned by HeaderAdapter.getHeaderState. */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public interface HeaderAdapter {
        /**
         * @param groupPosition group of the first visible row
         * @param childPosition child of the first visible row, -1 when it is the group row
         * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP (the row
         * is the group's last child, so the next group may push the header up)
         */
        int getHeaderState(int groupPosition, int childPosition);

        /** Lets the adapter adjust the header; alpha goes from 255 down to 0 while it is pushed up. */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        /** Status 1: the group was last collapsed from a click; 0: expanded. */
        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);

        /** Tells the adapter the header of groupPosition was tapped at x (in list pixels). */
        void headerViewClickCheck(int groupPosition, int x);
    }

    private ExpandableListAdapter expandableAdapter;
    private HeaderAdapter headerAdapter;
    private View headerView;
    private int headerGroup = -1;
    private boolean headerVisible;
    private int headerTop;
    private int headerWidth;
    private int headerHeight;

    private boolean headerTouch;
    private float downX;
    private float downY;
    private int touchSlop;

    public PinnedHeaderExpandableListViewRenJiao(Context context) {
        super(context);
        init(context);
    }

    public PinnedHeaderExpandableListViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedHeaderExpandableListViewRenJiao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        expandableAdapter = adapter;
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
        headerView = null;
        headerGroup = -1;
        headerVisible = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout follows notifyDataSetChanged, so the header is bound again from the adapter.
        updateHeader(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Scrolling only redraws, so the header position is worked out here for every frame.
        updateHeader(false);
        if (headerVisible && headerView != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), headerTop);
            canvas.clipRect(0, 0, headerWidth, headerHeight);
            headerView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Works out which group is at the top, whether its header shows and where.
     *
     * @param rebind get the group view from the adapter even when the group is unchanged
     */
    private void updateHeader(boolean rebind) {
        if (headerAdapter == null || expandableAdapter == null || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                ? getPackedPositionChild(packed) : -1;
        if (group < 0 || group >= expandableAdapter.getGroupCount()) {
            headerVisible = false;
            return;
        }

        int state = headerAdapter.getHeaderState(group, child);
        if (state == PINNED_HEADER_GONE) {
            headerVisible = false;
            return;
        }

        if (rebind || group != headerGroup || headerView == null) {
            bindHeader(group);
        }

        int alpha = 255;
        headerTop = 0;
        if (state == PINNED_HEADER_PUSHED_UP) {
            // The first row is the last of its group: once its bottom rises above the header's
            // height the next group's row pushes the header up, fading it on the way out.
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            if (bottom < headerHeight) {
                headerTop = bottom - headerHeight;
                alpha = headerHeight > 0 ? 255 * (headerHeight + headerTop) / headerHeight : 255;
            }
        }
        headerAdapter.configureHeader(headerView, group, child, alpha);
        headerVisible = true;
    }

    private void bindHeader(int group) {
        headerGroup = group;
        headerView = expandableAdapter.getGroupView(group, isGroupExpanded(group), headerView, this);
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(widthSpec, heightSpec);
        headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, headerWidth, headerHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                headerTouch = headerVisible && headerView != null
                        && ev.getY() >= headerTop && ev.getY() < headerTop + headerHeight;
                if (headerTouch) {
                    downX = ev.getX();
                    downY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerTouch) {
                    // A drag that starts on the header scrolls the list like any other drag.
                    if (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
                        headerTouch = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        down.setLocation(downX, downY);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        break;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (headerTouch) {
                    headerTouch = false;
                    onHeaderClick(ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (headerTouch) {
                    headerTouch = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onHeaderClick(float x) {
        int group = headerGroup;
        headerAdapter.headerViewClickCheck(group, (int) x);
        // Same toggle as the group title: status 1 (collapsed by a click) expands, else collapses.
        if (headerAdapter.getGroupClickStatus(group) == 1) {
            expandGroup(group);
            headerAdapter.setGroupClickStatus(group, 0);
        } else {
            collapseGroup(group);
            headerAdapter.setGroupClickStatus(group, 1);
        }
        setSelectedGroup(group);
    }
}
