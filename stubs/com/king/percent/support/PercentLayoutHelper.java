/*
 * Stand-in for the maker's percent layout library (com.king.percent.support): sizes and margins
 * of a layout's children given as percentages of the parent or the screen.
 */
package com.king.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ixvolio.syslearning.R;

/**
 * Does the work for the percent layouts: reads the percent attributes of a child from XML,
 * turns them into pixel sizes before the host measures, and puts the child's own values back
 * after the host has laid it out, so the next pass starts again from them.
 */
public class PercentLayoutHelper {

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /**
     * A child sized by percent may leave out layout_width / layout_height, so they default to 0
     * here instead of failing as the plain layouts do.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Applies the percent values of every child, measured against the host's inner size. A side
     * whose measure spec is UNSPECIFIED has no size to take a percentage of, so values based on it
     * are left alone.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = -1;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            widthHint = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec)
                    - mHost.getPaddingLeft() - mHost.getPaddingRight());
        }
        int heightHint = -1;
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            heightHint = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec)
                    - mHost.getPaddingTop() - mHost.getPaddingBottom());
        }
        DisplayMetrics dm = mHost.getResources().getDisplayMetrics();
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, widthHint, heightHint, dm.widthPixels, dm.heightPixels);
                }
            }
        }
    }

    /**
     * Puts back the children's own sizes and margins that adjustChildren replaced.
     */
    public void restoreOriginalParams() {
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    /**
     * Reads the percent attributes of one child; null when it has none.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        PercentLayoutInfo info = new PercentLayoutInfo();
        boolean any = false;
        try {
            PercentLayoutInfo.PercentVal all = parse(array, R.styleable.PercentLayout_Layout_layout_marginPercent, null);
            PercentLayoutInfo.PercentVal v;

            v = parse(array, R.styleable.PercentLayout_Layout_layout_widthPercent, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
            if (v != null) { info.widthPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_heightPercent, PercentLayoutInfo.BASEMODE.BASE_HEIGHT);
            if (v != null) { info.heightPercent = v; any = true; }

            if (all != null) {
                info.leftMarginPercent = withBase(all, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
                info.topMarginPercent = withBase(all, PercentLayoutInfo.BASEMODE.BASE_HEIGHT);
                info.rightMarginPercent = withBase(all, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
                info.bottomMarginPercent = withBase(all, PercentLayoutInfo.BASEMODE.BASE_HEIGHT);
                any = true;
            }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginLeftPercent, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
            if (v != null) { info.leftMarginPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginTopPercent, PercentLayoutInfo.BASEMODE.BASE_HEIGHT);
            if (v != null) { info.topMarginPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginRightPercent, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
            if (v != null) { info.rightMarginPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginBottomPercent, PercentLayoutInfo.BASEMODE.BASE_HEIGHT);
            if (v != null) { info.bottomMarginPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginStartPercent, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
            if (v != null) { info.startMarginPercent = v; any = true; }
            v = parse(array, R.styleable.PercentLayout_Layout_layout_marginEndPercent, PercentLayoutInfo.BASEMODE.BASE_WIDTH);
            if (v != null) { info.endMarginPercent = v; any = true; }
        } finally {
            array.recycle();
        }
        return any ? info : null;
    }

    private static PercentLayoutInfo.PercentVal withBase(PercentLayoutInfo.PercentVal v,
                                                         PercentLayoutInfo.BASEMODE naturalBase) {
        return new PercentLayoutInfo.PercentVal(v.percent, v.basemode != null ? v.basemode : naturalBase);
    }

    /**
     * Parses "50%", "50%w", "50%h", "50%sw" or "50%sh" (a plain number counts as a percentage
     * too). The base left out is naturalBase; null for the margin shorthand, where it depends on
     * the side.
     */
    private static PercentLayoutInfo.PercentVal parse(TypedArray array, int index,
                                                      PercentLayoutInfo.BASEMODE naturalBase) {
        String s = array.getString(index);
        if (s == null) {
            return null;
        }
        s = s.trim().toLowerCase();
        if (s.length() == 0) {
            return null;
        }
        PercentLayoutInfo.BASEMODE base = naturalBase;
        int pct = s.indexOf('%');
        String number = pct >= 0 ? s.substring(0, pct).trim() : s;
        String suffix = pct >= 0 ? s.substring(pct + 1).trim() : "";
        if (suffix.equals("w")) {
            base = PercentLayoutInfo.BASEMODE.BASE_WIDTH;
        } else if (suffix.equals("h")) {
            base = PercentLayoutInfo.BASEMODE.BASE_HEIGHT;
        } else if (suffix.equals("sw")) {
            base = PercentLayoutInfo.BASEMODE.BASE_SCREEN_WIDTH;
        } else if (suffix.equals("sh")) {
            base = PercentLayoutInfo.BASEMODE.BASE_SCREEN_HEIGHT;
        } else if (suffix.length() > 0) {
            throw new IllegalArgumentException("Bad percent value: " + s);
        }
        return new PercentLayoutInfo.PercentVal(Float.parseFloat(number) / 100f, base);
    }

    /**
     * Implemented by the LayoutParams of the percent layouts.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * The percent values of one child, as fractions (0.5 is half), and the child's own values
     * that they replace while the host measures and lays out.
     */
    public static class PercentLayoutInfo {

        public enum BASEMODE {
            BASE_WIDTH, BASE_HEIGHT, BASE_SCREEN_WIDTH, BASE_SCREEN_HEIGHT
        }

        public static class PercentVal {
            public float percent;
            public BASEMODE basemode;

            public PercentVal(float percent, BASEMODE basemode) {
                this.percent = percent;
                this.basemode = basemode;
            }
        }

        public PercentVal widthPercent;
        public PercentVal heightPercent;
        public PercentVal leftMarginPercent;
        public PercentVal topMarginPercent;
        public PercentVal rightMarginPercent;
        public PercentVal bottomMarginPercent;
        public PercentVal startMarginPercent;
        public PercentVal endMarginPercent;

        // The child's own values, kept while a percent value stands in for them.
        private int mWidth, mHeight, mLeft, mTop, mRight, mBottom, mStart, mEnd;
        private boolean mWidthSet, mHeightSet, mLeftSet, mTopSet, mRightSet, mBottomSet, mStartSet, mEndSet;

        public PercentLayoutInfo() {
        }

        /**
         * A copy of the percent values of another child (not of its kept own values).
         */
        public PercentLayoutInfo(PercentLayoutInfo source) {
            widthPercent = copy(source.widthPercent);
            heightPercent = copy(source.heightPercent);
            leftMarginPercent = copy(source.leftMarginPercent);
            topMarginPercent = copy(source.topMarginPercent);
            rightMarginPercent = copy(source.rightMarginPercent);
            bottomMarginPercent = copy(source.bottomMarginPercent);
            startMarginPercent = copy(source.startMarginPercent);
            endMarginPercent = copy(source.endMarginPercent);
        }

        private static PercentVal copy(PercentVal v) {
            return v == null ? null : new PercentVal(v.percent, v.basemode);
        }

        /**
         * Pixels for a value; -1 when its base is not known in this pass.
         */
        private static int size(PercentVal v, int widthHint, int heightHint, int screenWidth, int screenHeight) {
            int base;
            BASEMODE mode = v.basemode != null ? v.basemode : BASEMODE.BASE_WIDTH;
            switch (mode) {
                case BASE_HEIGHT:
                    base = heightHint;
                    break;
                case BASE_SCREEN_WIDTH:
                    base = screenWidth;
                    break;
                case BASE_SCREEN_HEIGHT:
                    base = screenHeight;
                    break;
                default:
                    base = widthHint;
                    break;
            }
            if (base < 0) {
                return -1;
            }
            return Math.round(base * v.percent);
        }

        /**
         * Replaces the child's size and margins by the pixels of its percent values. The child's
         * own values are kept the first time only, so a second measure before the layout keeps
         * the right ones.
         */
        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint,
                                     int screenWidth, int screenHeight) {
            int px;
            if (widthPercent != null
                    && (px = size(widthPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mWidthSet) { mWidth = params.width; mWidthSet = true; }
                params.width = px;
            }
            if (heightPercent != null
                    && (px = size(heightPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mHeightSet) { mHeight = params.height; mHeightSet = true; }
                params.height = px;
            }
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            if (leftMarginPercent != null
                    && (px = size(leftMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mLeftSet) { mLeft = mp.leftMargin; mLeftSet = true; }
                mp.leftMargin = px;
            }
            if (topMarginPercent != null
                    && (px = size(topMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mTopSet) { mTop = mp.topMargin; mTopSet = true; }
                mp.topMargin = px;
            }
            if (rightMarginPercent != null
                    && (px = size(rightMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mRightSet) { mRight = mp.rightMargin; mRightSet = true; }
                mp.rightMargin = px;
            }
            if (bottomMarginPercent != null
                    && (px = size(bottomMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mBottomSet) { mBottom = mp.bottomMargin; mBottomSet = true; }
                mp.bottomMargin = px;
            }
            if (startMarginPercent != null
                    && (px = size(startMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mStartSet) { mStart = mp.getMarginStart(); mStartSet = true; }
                mp.setMarginStart(px);
            }
            if (endMarginPercent != null
                    && (px = size(endMarginPercent, widthHint, heightHint, screenWidth, screenHeight)) >= 0) {
                if (!mEndSet) { mEnd = mp.getMarginEnd(); mEndSet = true; }
                mp.setMarginEnd(px);
            }
        }

        /**
         * Puts back what fillLayoutParams replaced.
         */
        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (mWidthSet) { params.width = mWidth; mWidthSet = false; }
            if (mHeightSet) { params.height = mHeight; mHeightSet = false; }
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            if (mLeftSet) { mp.leftMargin = mLeft; mLeftSet = false; }
            if (mTopSet) { mp.topMargin = mTop; mTopSet = false; }
            if (mRightSet) { mp.rightMargin = mRight; mRightSet = false; }
            if (mBottomSet) { mp.bottomMargin = mBottom; mBottomSet = false; }
            if (mStartSet) { mp.setMarginStart(mStart); mStartSet = false; }
            if (mEndSet) { mp.setMarginEnd(mEnd); mEndSet = false; }
        }
    }
}
