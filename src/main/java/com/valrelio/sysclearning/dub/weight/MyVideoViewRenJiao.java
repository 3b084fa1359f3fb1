/*
 * A VideoView that fills whatever size its parent offers instead of keeping the video's aspect
 * ratio. It can switch its layout params between match-parent and a fixed size inside a
 * PercentLinearLayout.
 */
package com.valrelio.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.king.percent.support.PercentLinearLayout;

public class MyVideoViewRenJiao extends VideoView {

    private MyVideoViewRenJiao videoView;

    public MyVideoViewRenJiao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVideoViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoViewRenJiao(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED, so the video's own dimensions are never consulted.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Sizing the surface buffer to the view lets the frame stretch to the measured size, even
        // when that distorts it.
        getHolder().setFixedSize(width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置全屏显示
     */
    public void setFullScreen() {
        PercentLinearLayout.LayoutParams layoutParams = new PercentLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * 设置正常显示
     */
    public void setNormalScreen() {
        // 实例化params
        PercentLinearLayout.LayoutParams lp = new PercentLinearLayout.LayoutParams(
                320, 240);
        // The values are raw pixels, not dp, so the visible size changes with screen density.
        setLayoutParams(lp);
    }
}
