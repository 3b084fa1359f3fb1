/*
 * Makes a RelativeLayout draggable by scrolling its parent while a finger moves. A gesture that
 * stays within 20 px of its down point counts as a tap, and on release it is passed to
 * onSmallWindowClick unless clicks were disabled.
 */
package com.gensee.fastsdk.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class WatchMoveAction implements View.OnTouchListener {
    RelativeLayout layout;
    WatchFragmentInterface  watchFragment;


    public WatchMoveAction(WatchFragmentInterface watchFragment,RelativeLayout layout) {
        this.layout = layout;
        this.watchFragment = watchFragment;
        // The layout holds this object as its touch listener, so callers need not keep a
        // reference.
        layout.setOnTouchListener(this);
    }

    private int lastX;

    private int lastY;

    private boolean needClick;
    private boolean enableClick = true;
    private int downX;
    private int downY;



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();

        int rawY = (int) event.getRawY();
        // getAction is compared without masking, so secondary-pointer events go to the default
        // branch and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;

                lastX = rawX;
                lastY = rawY;
                needClick = true;
                enableClick = true;
                break;
            case MotionEvent.ACTION_UP:
                if (needClick && enableClick&&!disableClick) {
                    watchFragment.onSmallWindowClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = rawX - lastX;

                int offsetY = rawY - lastY;

                int downOoffsetX = rawX - downX;

                int downOffsetY = rawY - downY;

                // Distance is measured from the down point, not the last move. Example: down at
                // (100,100) and moving to (115,110) keeps the tap, but reaching (125,100) goes
                // past 20 on x and makes the rest of the gesture a drag.
                if (needClick
                        && (Math.abs(downOoffsetX) > 20 || Math.abs(downOffsetY) > 20)) {
                    needClick = false;
                    enableClick = false;
                }
                // The view follows the finger even while the gesture still counts as a tap.
                moveView(offsetX, offsetY);
                lastX = rawX;

                lastY = rawY;
                break;
            default:
                break;
        }
        // Every event is consumed, so the layout's own click handling never runs.
        return true;

    }

    /**
     * The parent is scrolled by the negated offset so its content follows the finger: moving 10 px
     * right calls scrollBy(-10, 0), which shifts the content 10 px right.
     */
    private void moveView(int offsetX, int offsetY) {
        ((View) layout.getParent()).scrollBy(-offsetX, -offsetY);

    }

    private boolean disableClick = false;


    /**
     * One-way switch: nothing resets disableClick, so taps stay suppressed for the life of this
     * instance.
     */
    public void setDisabelClick() {
        disableClick = true;
    }
}
