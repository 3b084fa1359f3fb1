/*
 * Turns vertical drags into changes of one value, the header's top margin, which moves the header,
 * the content and the footer together. A margin above minus the header height reveals the header,
 * and a margin below it pushes the content up and reveals the footer. onInterceptTouchEvent uses
 * isRefreshViewScroll to decide whether a drag belongs to the header or the footer, and records
 * the direction in mPullState. onTouchEvent then moves the margin on each move and, on release,
 * either starts a refresh or snaps back to the resting margin. Header and footer each keep their
 * own state, and either one refreshing blocks new pulls.
 */
package com.valrelio.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

/**
 * Vertical layout around one list (an AdapterView) or one ScrollView that adds pull-down refresh
 * and pull-up loading. A header sits above the content and a footer below it; both are hidden by
 * a negative top margin on the header, and dragging at the top or bottom of the content changes
 * that margin. Released far enough, the header or footer stays shown and the matching listener is
 * called; the owner calls onHeaderRefreshComplete / onFooterRefreshComplete when its data has
 * arrived.
 */
public class PullToRefreshViewRenJiao extends LinearLayout {

    /**
     * Phases, kept separately in mHeaderState and mFooterState: pulled but not far enough, far
     * enough to start on release, and running until the matching complete method is called.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Values of mPullState, the direction of the drag in progress; -1 means no drag has been
     * claimed since the last release.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    /** The header follows the finger at this fraction of the drag, so pulling feels heavy. */
    private static final float DRAG_RATIO = 0.3f;

    /**
     * Screen Y of the previous event handled; each move applies only the difference since then, so
     * the header follows the finger step by step.
     */
    private int mLastMotionY;
    /**
     * Minimum movement in pixels before a drag may be taken away from the content.
     */
    private int mTouchSlop;

    private View mHeaderView;
    private View mFooterView;
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    /**
     * Measured once when the views are added. They give the resting margin (minus the header
     * height) and the footer threshold (minus header plus footer height).
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    private ImageView mHeaderImageView;
    private ImageView mFooterImageView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;

    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState = -1;

    /**
     * The flip turns the arrow 180 degrees about its centre in 250 ms when a release would
     * refresh, and the reverse flip turns it back; fillAfter keeps the arrow in its end pose.
     */
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshViewRenJiao view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshViewRenJiao view);
    }

    public PullToRefreshViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshViewRenJiao(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        addHeaderView();
    }

    /**
     * Added while constructing, so it comes before the children inflated from XML.
     */
    private void addHeaderView() {
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this,
                false);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mHeaderTextView.setText("下拉刷新");
        mHeaderProgressBar.setVisibility(View.GONE);
        // Measured by hand because the header has not been laid out yet; without this its measured
        // height would still be zero.
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // A negative margin equal to its height puts the header fully above the layout's top edge;
        // for example, a 60 px header gets -60.
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    private void addFooterView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this,
                false);
        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterTextView.setText("上拉加载更多");
        mFooterProgressBar.setVisibility(View.GONE);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        // The footer keeps no margin of its own; it is revealed only by lowering the header's
        // margin, which pulls everything below the header upward.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        addView(mFooterView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer goes after the content from XML, so it is only added once that is in place.
        addFooterView();
        // Runs after the footer is added, so the scan sees the header, the children from XML and
        // the footer.
        initContentView();
    }

    /**
     * The first AdapterView or ScrollView among the children is the content that is watched for
     * reaching its top or bottom.
     */
    private void initContentView() {
        // Header and footer are among the children scanned. An AdapterView and a ScrollView can
        // both be found, and both are then checked for their edges.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (mAdapterView == null && view instanceof AdapterView<?>) {
                mAdapterView = (AdapterView<?>) view;
            }
            if (mScrollView == null && view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        // Height is exact when the layout params fix a positive height; otherwise it is
        // unspecified, so the view takes the height of its content.
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // Small movements stay with the content, so taps on list rows still work.
                if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
                    // Restarting from here keeps the slop already travelled out of the header's
                    // movement. After true is returned, later events of this gesture go to
                    // onTouchEvent.
                    mLastMotionY = y;
                    return true;
                }
                break;
            default:
                break;
        }
        // False leaves the event with the child, for example a list row.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // mPullState is set only by isRefreshViewScroll. If a gesture arrives here
                // unclaimed, such as a down on an area no child handled, the state is -1 and the
                // moves change nothing.
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The single margin tells both how far the header came down and how far the footer
                // came up.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // This uses the same threshold as headerPrepareToRefresh, so a shown release
                    // prompt means a refresh will start; a margin pulled above zero is set back to
                    // zero by headerRefreshing.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // Example: with a 60 px header and a 50 px footer, the margin must have
                    // reached -110, which takes about 167 px of upward drag at the 0.3 ratio.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                // Cleared so that the next gesture must be claimed again through
                // onInterceptTouchEvent.
                mPullState = -1;
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Whether a vertical drag should move the header or footer instead of the content: pulling
     * down with the content at its top, or up with it at its bottom. Nothing is pulled while a
     * refresh is running.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // This also blocks the opposite pull: while the header refreshes, the footer cannot be
        // pulled, and the other way round.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mAdapterView != null) {
            if (deltaY > 0) {
                View child = mAdapterView.getChildAt(0);
                if (child == null) {
                    // An empty list can still be refreshed.
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                // The list is at its top only when the first item is visible and its row starts at
                // or below the top padding, so the list cannot scroll down any further.
                if (mAdapterView.getFirstVisiblePosition() == 0
                        && child.getTop() >= mAdapterView.getPaddingTop()) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0) {
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                // An empty list has no last child, so it offers no loading.
                if (lastChild == null) {
                    return false;
                }
                // The list is at its bottom only when the last item is visible and its row ends
                // within the bottom padding.
                if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                        && lastChild.getBottom() <= mAdapterView.getHeight()
                        - mAdapterView.getPaddingBottom()) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        // Also reached when the AdapterView's edge checks fail, so a ScrollView found as well gets
        // its own check.
        if (mScrollView != null) {
            View child = mScrollView.getChildAt(0);
            // The ScrollView is at its top when not scrolled, and at its bottom when the
            // scrolled-off part plus the visible height covers the whole child; padding is not
            // counted here.
            if (deltaY > 0 && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && child != null
                    && child.getMeasuredHeight() <= mScrollView.getHeight()
                    + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The state check makes the arrow flip once per crossing rather than on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("松开后刷新");
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mFlipAnimation);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState == RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("下拉刷新");
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mReverseFlipAnimation);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Uses the same threshold as the release check in onTouchEvent, so the load prompt and the
        // actual start agree.
        boolean farEnough = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
        if (farEnough && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText("松开后加载");
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mFlipAnimation);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (!farEnough && mFooterState == RELEASE_TO_REFRESH) {
            mFooterTextView.setText("上拉加载更多");
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mReverseFlipAnimation);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Moves the header by the damped drag and returns its new top margin. A pull never crosses
     * its resting position: pulling down cannot reveal the footer, nor pulling up the header.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Example: a margin of -60 and a 20 px move down give -54, and 200 px of dragging takes a
        // 60 px header from -60 to 0.
        float newTopMargin = params.topMargin + deltaY * DRAG_RATIO;
        // Clamping at minus the header height keeps the two pulls apart, so reversing the finger
        // mid-drag stops at the resting position.
        if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        } else if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // Margin 0 keeps the whole header in view while the refresh runs. The listener is called
        // at once, during the release touch event.
        setHeaderTopMargin(0);
        mHeaderImageView.clearAnimation();
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // A margin lowered by the footer height past the resting value keeps the footer fully in
        // view while loading.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterImageView.clearAnimation();
        mFooterImageView.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        return params.topMargin;
    }

    /**
     * Hides the header again and makes it ready for the next pull.
     */
    public void onHeaderRefreshComplete() {
        // Called by the owner; until then mHeaderState stays REFRESHING and no pull of either kind
        // is accepted.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("下拉刷新");
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * Hides the footer again and makes it ready for the next pull.
     */
    public void onFooterRefreshComplete() {
        // Resets the same header margin, which brings the content back down and hides the footer
        // again.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterTextView.setText("上拉加载更多");
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterState = PULL_TO_REFRESH;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }
}
