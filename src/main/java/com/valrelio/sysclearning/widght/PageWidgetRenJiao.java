package com.valrelio.sysclearning.widght;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Page turner of the point-reading screen. It shows one adapter page at a time and keeps the
 * pages before and after it bound beside it; a horizontal drag slides the pages and, once far or
 * fast enough, turns to the neighbour. setCurrentPosition jumps to any page, sliding it in from
 * the side given when animated.
 * <p>
 * Each page lives in its own container, which is passed to the adapter as parent and, once it
 * holds a page, as convertView. An adapter may inflate into that parent and return it (the
 * container then carries the adapter's tag), or return a view of its own, which is put into the
 * container. getCurrentView returns what the adapter returned for the current page.
 */
public class PageWidgetRenJiao extends FrameLayout {

    public interface OnPageTurnListener {
        /** A turn or jump finished; count is the number of pages, currentPosition the page shown. */
        void onTurn(int count, int currentPosition);

        /** A swipe ran past the ends: true before the first page, false after the last. */
        void onBorder(boolean border);

        /** A tap on the page that no page view took. */
        void onClickBlank();

        /** The user let go of a drag that turns the page; the turn animation follows. */
        void onTurnUp();

        /** Asks the listener to show or hide the page thumbnails; the widget never raises it itself. */
        void setThumbnailVisiably();
    }

    private static final int PREV = 0;
    private static final int CURRENT = 1;
    private static final int NEXT = 2;
    private static final long TURN_DURATION = 300;

    /** One page container and the page it holds; position -1 when empty. */
    private static class Slot {
        FrameLayout container;
        View view;
        int position = -1;
    }

    private Slot[] slots = new Slot[3];
    private Adapter adapter;
    private OnPageTurnListener onPageTurnListener;
    private int currentPosition = 0;
    private boolean touchable = true;

    /** Horizontal offset of the current page; the neighbours sit one width to each side of it. */
    private float offsetX = 0;
    private ValueAnimator turnAnimator;

    private int touchSlop;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean borderReported;
    private boolean gestureIgnored;

    public PageWidgetRenJiao(Context context) {
        super(context);
        init(context);
    }

    public PageWidgetRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageWidgetRenJiao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
            slots[i].container = new FrameLayout(context);
            slots[i].container.setVisibility(View.INVISIBLE);
            addView(slots[i].container, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAdapter(Adapter adapter) {
        finishTurn();
        this.adapter = adapter;
        for (Slot slot : slots) {
            slot.container.removeAllViews();
            slot.container.setTag(null);
            slot.view = null;
            slot.position = -1;
        }
        if (adapter != null && currentPosition >= adapter.getCount()) {
            currentPosition = 0;
        }
        bindAround(currentPosition);
    }

    public void setOnPageTurnListener(OnPageTurnListener onPageTurnListener) {
        this.onPageTurnListener = onPageTurnListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public View getCurrentView() {
        return slots[CURRENT].view;
    }

    /** While false, the widget takes no touches at all: no drags, no taps on the pages. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Shows the page at position (kept inside 0..count-1) and reports it through onTurn.
     *
     * @param isBack  the page comes in from the left, as when turning back
     * @param animate slide it in; otherwise it is shown at once
     */
    public void setCurrentPosition(int position, boolean isBack, boolean animate) {
        finishTurn();
        if (adapter == null || adapter.getCount() == 0) {
            currentPosition = Math.max(position, 0);
            return;
        }
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        if (!animate || position == currentPosition || getWidth() == 0) {
            currentPosition = position;
            bindAround(position);
            setOffset(0);
            notifyTurn();
            return;
        }
        // The target is bound into the neighbour slot on the side it comes from, then slid in.
        bind(slots[isBack ? PREV : NEXT], position);
        animateTurn(isBack ? getWidth() : -getWidth(), position);
    }

    /** Binds the current page and both neighbours around position. */
    private void bindAround(int position) {
        if (adapter == null) {
            return;
        }
        bind(slots[CURRENT], position);
        bind(slots[PREV], position - 1);
        bind(slots[NEXT], position + 1);
    }

    private void bind(Slot slot, int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            slot.position = -1;
            slot.container.setVisibility(View.INVISIBLE);
            return;
        }
        View view = adapter.getView(position, slot.view, slot.container);
        if (view != slot.container && view.getParent() != slot.container) {
            // The adapter gave a view of its own: it replaces whatever the container held.
            slot.container.removeAllViews();
            slot.container.addView(view);
        }
        slot.view = view;
        slot.position = position;
        slot.container.setVisibility(View.VISIBLE);
    }

    private void setOffset(float offset) {
        offsetX = offset;
        float width = getWidth();
        slots[PREV].container.setTranslationX(offset - width);
        slots[CURRENT].container.setTranslationX(offset);
        slots[NEXT].container.setTranslationX(offset + width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setOffset(offsetX);
    }

    /**
     * Slides from the present offset to target: +width shows the previous slot, -width the next,
     * 0 springs back. When a turn ends, the slots move round and newPosition becomes current.
     */
    private void animateTurn(final float target, final int newPosition) {
        turnAnimator = ValueAnimator.ofFloat(offsetX, target);
        turnAnimator.setDuration(TURN_DURATION);
        turnAnimator.setInterpolator(new DecelerateInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        turnAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                // end() from finishTurn and the natural end may both arrive; act once.
                if (done) {
                    return;
                }
                done = true;
                turnAnimator = null;
                if (target == 0) {
                    setOffset(0);
                    return;
                }
                completeTurn(target > 0, newPosition);
            }
        });
        turnAnimator.start();
    }

    private void completeTurn(boolean back, int newPosition) {
        Slot prev = slots[PREV];
        Slot current = slots[CURRENT];
        Slot next = slots[NEXT];
        if (back) {
            slots[CURRENT] = prev;
            slots[NEXT] = current;
            slots[PREV] = next;
        } else {
            slots[CURRENT] = next;
            slots[PREV] = current;
            slots[NEXT] = prev;
        }
        currentPosition = newPosition;
        // The pages are bound again: what a page may show (its key) can have changed since.
        bindAround(newPosition);
        setOffset(0);
        notifyTurn();
    }

    /** Jumps a running slide to its end, so a new turn starts from a settled page. */
    private void finishTurn() {
        if (turnAnimator != null) {
            turnAnimator.end();
        }
    }

    private void notifyTurn() {
        if (onPageTurnListener != null) {
            onPageTurnListener.onTurn(adapter.getCount(), currentPosition);
        }
    }

    private boolean hasPage(int position) {
        return adapter != null && position >= 0 && position < adapter.getCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchable) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
        }
        if (gestureIgnored) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (shouldStartDrag(ev)) {
                    startDrag(ev);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
            return true;
        }
        if (gestureIgnored) {
            return true;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    drag(ev.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release();
                } else if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    if (onPageTurnListener != null) {
                        onPageTurnListener.onClickBlank();
                    }
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offsetX != 0) {
                    animateTurn(0, currentPosition);
                }
                endGesture();
                return true;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        // A gesture that starts while a page is still sliding is swallowed whole.
        gestureIgnored = turnAnimator != null;
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
        borderReported = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        trackVelocity(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drag(float x) {
        float offset = offsetX + (x - lastX);
        lastX = x;
        // No page beyond the ends: the current page stays put and the border is reported once.
        if (offset > 0 && !hasPage(currentPosition - 1)) {
            offset = 0;
            reportBorder(true);
        } else if (offset < 0 && !hasPage(currentPosition + 1)) {
            offset = 0;
            reportBorder(false);
        }
        offset = Math.max(-getWidth(), Math.min(getWidth(), offset));
        setOffset(offset);
    }

    private void reportBorder(boolean first) {
        if (!borderReported && onPageTurnListener != null) {
            borderReported = true;
            onPageTurnListener.onBorder(first);
        }
    }

    private void release() {
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        // A turn needs a third of the width, or a fling the same way as the drag.
        boolean far = Math.abs(offsetX) > getWidth() / 3f;
        boolean fling = Math.abs(velocity) > minFlingVelocity && Math.signum(velocity) == Math.signum(offsetX);
        if (offsetX != 0 && (far || fling)) {
            boolean back = offsetX > 0;
            if (onPageTurnListener != null) {
                onPageTurnListener.onTurnUp();
            }
            animateTurn(back ? getWidth() : -getWidth(), back ? currentPosition - 1 : currentPosition + 1);
        } else if (offsetX != 0) {
            animateTurn(0, currentPosition);
        }
    }

    private void endGesture() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
