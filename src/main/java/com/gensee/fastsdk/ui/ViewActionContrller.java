/*
 * Wires the exit, swap, fullscreen and hand-raise buttons of a watch screen to their actions. The
 * constructor finds each view by resource name through ResManager and makes this object the click
 * listener for all four buttons. Each click first resets the auto-dismiss timer of the top-right
 * controls, then dispatches on the clicked view. Exit and fullscreen flip the activity's requested
 * orientation, swap cross-fades two containers while exchanging their views, and hand-raise
 * toggles a raised-hand state through the activity's RtSdk, which requires the activity to
 * implement WatchInterface.
 */
package com.gensee.fastsdk.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.util.ResManager;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.king.percent.support.PercentRelativeLayout;

public class ViewActionContrller implements View.OnClickListener {

    ImageView icon_back_handle;
    /**
     * True while the hand is raised; flipped by doHandle and cleared again by the 30-second
     * auto-lower callback.
     */
    boolean isHandleOn;

    GSDocViewGx gs_docviewgx;
    PercentRelativeLayout gs_changeLayout;

    ImageView icon_back_change;
    ImageView icon_back_all;

    ImageView ivExit;
    Activity activity;
    WatchFragmentInterface watchFragmentInterface;
    /**
     * Decides what the exit button does; set at construction and later through
     * setCurrentStateFull.
     */
    boolean isFullScreen;
    PercentRelativeLayout viewwindowroot;
    PercentRelativeLayout viewwindow;

    public ViewActionContrller(Activity activity, WatchFragmentInterface watchFragmentInterface, View root, boolean isFullScreen) {
        this.activity = activity;
        this.watchFragmentInterface = watchFragmentInterface;
        this.isFullScreen = isFullScreen;
        viewwindowroot = root.findViewById(ResManager.getId("viewwindowroot"));
        viewwindow = root.findViewById(ResManager.getId("viewwindow"));
        gs_changeLayout = root.findViewById(ResManager.getId("gs_changeLayout"));
        gs_docviewgx = root.findViewById(ResManager.getId("gs_docviewgx"));
        ivExit = root.findViewById(ResManager.getId("gs_gs_iv_exit"));

        icon_back_all = root.findViewById(ResManager.getId("icon_back_all"));
        icon_back_handle = root.findViewById(ResManager.getId("icon_back_handle"));
        icon_back_change = root.findViewById(ResManager.getId("icon_back_change"));
        init();
    }

    private void init() {
        ivExit.setOnClickListener(this);
        icon_back_change.setOnClickListener(this);
        icon_back_handle.setOnClickListener(this);
        icon_back_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before dispatch, so a tap on any of the four buttons keeps the top-right controls
        // visible longer.
        watchFragmentInterface.getTopRightContrlShow().resetAutoDissMissTime();

        // In full-screen mode exit only toggles orientation back instead of closing; otherwise it
        // hands off to the activity's back handling.
        if (v == ivExit) {
            if (isFullScreen) {
                gotoFullScreen2();
            } else {
                activity.onBackPressed();
            }
        }

        if (v == icon_back_change) {
            doChange();
            return;
        }

        if (v == icon_back_all) {
            gotoFullScreen2();
            return;
        }

        if (v == icon_back_handle) {
            doHandle();
            return;
        }
    }

    // Toggles between portrait and landscape orientation
    private void gotoFullScreen2() {
        // Any requested orientation other than the two portrait values, such as sensor landscape
        // or unspecified, becomes sensor portrait; either portrait value becomes sensor landscape.
        int ori = activity.getRequestedOrientation();
        if (ori != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && ori != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        activity.setRequestedOrientation(ori);
    }


    /**
     * Cancels a pending auto-lower so it cannot run after the screen is torn down; the hand state
     * and icon are left as they are.
     */
    public void clear() {
        if (handRun != null) {
            icon_back_handle.removeCallbacks(handRun);
        }
    }

    /**
     * Pending auto-lower task, null until the hand is first raised.
     */
    Runnable handRun;

    private void doHandle() {
        if (isHandleOn) {
            if (handRun != null) {
                icon_back_handle.removeCallbacks(handRun);
            }
            icon_back_handle.setImageResource(ResManager.getDrawableId("icon_back_handle"));
            ((WatchInterface) (activity)).getRtSdk().roomHanddown(false, null);
            isHandleOn = false;
        } else {
            isHandleOn = true;
            ((WatchInterface) (activity)).getRtSdk().roomHandup("", null);
            icon_back_handle.setImageResource(ResManager.getDrawableId("icon_back_handle_on"));
            // Removes any earlier task before replacing it so at most one auto-lower is pending.
            if (handRun != null) {
                icon_back_handle.removeCallbacks(handRun);
            }
            handRun = new Runnable() {
                @Override
                public void run() {
                    ((WatchInterface) (activity)).getRtSdk().roomHanddown(false, new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean b, int i, String s) {
                            // The SDK result is moved onto the UI thread because it changes the
                            // view and the flag the click handler reads.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isHandleOn = false;
                                    icon_back_handle.setImageResource(ResManager.getDrawableId("icon_back_handle"));
                                }
                            });
                        }
                    });

                }
            };
            // 30000 ms, so a raised hand drops by itself after 30 seconds unless lowered first.
            icon_back_handle.postDelayed(handRun, 30000);
        }
    }

    public void doChange() {
        // Parents are read fresh on every call, so repeated swaps alternate the views between the
        // two containers.
        RelativeLayout mVideoViewGroup = (RelativeLayout) gs_changeLayout.getParent();
        RelativeLayout gs_docviewgxGroup = (RelativeLayout) gs_docviewgx.getParent();
        exeChangeAnimating(mVideoViewGroup, gs_docviewgxGroup);
    }

    private void exeChangeAnimating(RelativeLayout mVideoViewGroup, RelativeLayout gs_docviewgxGroup) {
        // The real swap runs 50 ms in, while both containers fade from alpha 0 to 1 over 600 ms,
        // so the jump happens while they are still nearly invisible.
        icon_back_change.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRealChange();
            }
        }, 50);
        ObjectAnimator mVideoViewGroupA = ObjectAnimator.ofFloat(mVideoViewGroup,
                "alpha",
                new float[]{0, 1.0F});
        ObjectAnimator gs_docviewgxGroupA = ObjectAnimator.ofFloat(gs_docviewgxGroup, "alpha",
                new float[]{0, 1.0F});

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(new Animator[]{mVideoViewGroupA,
                gs_docviewgxGroupA});
        animatorSet2.setDuration(600);
        animatorSet2.setInterpolator(new AccelerateInterpolator());
        animatorSet2.start();
    }

    private void doRealChange() {
        // Swap the two views between their parents, keeping each slot's index and layout params
        RelativeLayout mVideoViewGroup = (RelativeLayout) gs_changeLayout.getParent();
        RelativeLayout gs_docviewgxGroup = (RelativeLayout) gs_docviewgx.getParent();
        // Params and indices are captured before removal so each view takes the other's slot with
        // that slot's params; with the video at index 0 in A and the document at index 2 in B, the
        // document lands at A index 0 and the video at B index 2.
        RelativeLayout.LayoutParams mVideoViewLayoutParams = (RelativeLayout.LayoutParams) gs_changeLayout.getLayoutParams();
        RelativeLayout.LayoutParams gs_docviewgxLayoutParams = (RelativeLayout.LayoutParams) gs_docviewgx.getLayoutParams();

        RelativeLayout.LayoutParams gs_docviewgxLayoutParentParams = (RelativeLayout.LayoutParams) gs_docviewgxGroup.getLayoutParams();


        int mVideoViewIndex = mVideoViewGroup.
                indexOfChild(gs_changeLayout);
        int gs_docviewgxIndex = gs_docviewgxGroup.
                indexOfChild(gs_docviewgx);

        mVideoViewGroup.removeView(gs_changeLayout);
        gs_docviewgxGroup.removeView(gs_docviewgx);
        mVideoViewGroup.addView(gs_docviewgx, mVideoViewIndex, mVideoViewLayoutParams);
        gs_docviewgxGroup.addView(gs_changeLayout, gs_docviewgxIndex, gs_docviewgxLayoutParams);
        // Reapplies the document container's own params, which also requests a fresh layout pass
        // after the swap.
        gs_docviewgxGroup.setLayoutParams(gs_docviewgxLayoutParentParams);

    }

    /**
     * Only updates the flag used by the exit button; it does not change the orientation.
     */
    public void setCurrentStateFull(boolean full) {
        isFullScreen = full;
    }
}
