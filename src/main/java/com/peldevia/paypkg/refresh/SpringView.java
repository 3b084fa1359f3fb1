package com.peldevia.paypkg.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.R;

/**
 * Pull-to-refresh container: dragging its content down past the header height and releasing calls
 * OnFreshListener.onRefresh. With a ListView given to initLoadUI, scrolling to the list end calls
 * OnLoadListener.onLoadmore through a LoadMoreListener footer.
 * <p>
 * Callers wrap every request in notifyNetLoad() and closeNetNotify(...); the latter closes the
 * header and sets the footer from the size of the page received.
 */
public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The content moves half the finger distance.
     */
    private static final float DRAG_RATE = 0.5f;

    private OnFreshListener onFreshListener;
    private OnLoadListener onLoadListener;
    private LoadMoreListener loadMoreListener;
    private ListView listView;

    private LinearLayout header;
    private TextView headerTitle;
    private ProgressBar headerProgress;
    private int headerHeight;

    private int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private float offset;
    private int state = STATE_IDLE;
    private ValueAnimator animator;

    // True between notifyNetLoad and closeNetNotify.
    private boolean netLoading;
    // Set by notifyNetLoad, so a refresh whose listener started no request can close at once.
    private boolean loadStarted;
    // The last page was shorter than a page size, so there is nothing more to load.
    private boolean loadOver;

    public SpringView(Context context) {
        super(context);
        init(context);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.refresh_progress_small));
        headerProgress.setVisibility(View.GONE);
        headerTitle = new TextView(context);
        headerTitle.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        header.addView(headerProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(headerTitle, titleParams);
        // Added before the children from XML, and kept above the top edge until pulled.
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        setOffset(0);
        updateHeader();
    }

    /**
     * Pull-to-refresh plus load-more on listView's footer. onLoadListener may be null, and so may
     * listView, which leaves only pull-to-refresh.
     */
    public void initLoadUI(ListView listView, OnFreshListener onFreshListener, OnLoadListener onLoadListener) {
        this.onFreshListener = onFreshListener;
        this.onLoadListener = onLoadListener;
        this.listView = listView;
        if (listView != null) {
            loadMoreListener = new LoadMoreListener(getContext(), listView, this);
            listView.setOnScrollListener(loadMoreListener);
        }
    }

    /**
     * Pull-to-refresh only; the content has no load-more footer.
     */
    public void initLoadUI(OnFreshListener onFreshListener, OnLoadListener onLoadListener) {
        initLoadUI(null, onFreshListener, onLoadListener);
    }

    /**
     * The listener to call for the next page, or null while no page is wanted: during a request,
     * or after a short page said the list is complete (until a later request says otherwise).
     */
    public OnLoadListener getOnLoadListener() {
        if (netLoading || loadOver) {
            return null;
        }
        return onLoadListener;
    }

    /**
     * Shows the footer as loading; called by the load-more listener when it starts a page.
     */
    public void setLoadMoreTrue() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * A request has started.
     */
    public void notifyNetLoad() {
        netLoading = true;
        loadStarted = true;
    }

    /**
     * A request has ended. status 1 is success, anything else failure; totalCount is the number of
     * rows now shown, pageSize the rows of a full page and loadCount the rows just received. A
     * page with fewer than pageSize rows ends loading more.
     */
    public void closeNetNotify(int status, int totalCount, int pageSize, int loadCount) {
        netLoading = false;
        finishRefresh();
        if (status == 1) {
            loadOver = loadCount < pageSize;
            if (loadMoreListener != null) {
                if (loadOver) {
                    loadMoreListener.onLoadmoreOver();
                } else {
                    loadMoreListener.onLoadmoreFinish();
                }
            }
        } else {
            // A failed page may be asked for again by the next scroll to the end.
            loadOver = false;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadmoreError();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onFreshListener == null || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onFreshListener == null || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty view.
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging) {
                    if (y - downY > touchSlop && !canContentScrollUp()) {
                        dragging = true;
                        lastY = y;
                    }
                    return true;
                }
                float dy = y - lastY;
                lastY = y;
                cancelAnimator();
                setOffset(Math.max(0, offset + dy * DRAG_RATE));
                state = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                updateHeader();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == STATE_RELEASE) {
                        startRefresh();
                    } else {
                        state = STATE_IDLE;
                        updateHeader();
                        animateOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        updateHeader();
        animateOffset(headerHeight);
        loadStarted = false;
        onFreshListener.onRefresh();
        // A listener that started no request will never call closeNetNotify.
        if (!loadStarted) {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            updateHeader();
            animateOffset(0);
        }
    }

    private void updateHeader() {
        if (state == STATE_REFRESHING) {
            headerProgress.setVisibility(View.VISIBLE);
            HelperUtil.initSetText(headerTitle, "正在刷新...");
        } else if (state == STATE_RELEASE) {
            headerProgress.setVisibility(View.GONE);
            HelperUtil.initSetText(headerTitle, "松开刷新");
        } else {
            headerProgress.setVisibility(View.GONE);
            HelperUtil.initSetText(headerTitle, "下拉刷新");
        }
    }

    /**
     * Moves the content down by value pixels, with the header just above it.
     */
    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.setTranslationY(value - headerHeight);
            } else {
                child.setTranslationY(value);
            }
        }
    }

    private void animateOffset(float target) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added while pulled line up with the others.
        if (child != header) {
            child.setTranslationY(offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    /**
     * Whether the visible content is scrolled down, so a downward drag belongs to it.
     */
    private boolean canContentScrollUp() {
        View target = findScrollTarget();
        if (target == null) {
            return false;
        }
        if (target instanceof AbsListView) {
            AbsListView absListView = (AbsListView) target;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0
                    || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        return target.canScrollVertically(-1);
    }

    private View findScrollTarget() {
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            return listView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            View scrollable = findScrollable(child);
            return scrollable != null ? scrollable : child;
        }
        return null;
    }

    private View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                View found = findScrollable(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
