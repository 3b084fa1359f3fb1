package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager for the reading pages. The adapter registers each page view under its position
 * (setObjectForPosition), and while a swipe is in progress the page being left fades a little
 * while the page coming in brightens, so the turn reads as moving from one page to the next.
 */
public class ReadingViewPagerRenJiao extends ViewPager {

    /** Lowest alpha a page reaches while it is halfway out of view. */
    private static final float MIN_ALPHA = 0.5f;

    private HashMap<Integer, Object> objs = new HashMap<Integer, Object>();

    public ReadingViewPagerRenJiao(Context context) {
        super(context);
    }

    public ReadingViewPagerRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the adapter from instantiateItem; a later page at the same position replaces it. */
    public void setObjectForPosition(Object obj, int position) {
        objs.put(Integer.valueOf(position), obj);
    }

    private View findViewFromObject(int position) {
        Object obj = objs.get(Integer.valueOf(position));
        return obj instanceof View ? (View) obj : null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // position is the page on the left, position + 1 the one on the right; offset goes from
        // 0 (left page fully shown) to 1 (right page fully shown).
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        if (left != null) {
            left.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        }
        if (right != null) {
            right.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * offset);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
