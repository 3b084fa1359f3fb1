package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 题目页面的尺寸适配
 */
public class AdapterPageUtil {

    public AdapterPageUtil() {
    }

    public AdapterPageUtil(Activity activity) {
    }

    /**
     * Sets the text size in pixels, e.g. a size taken from another view's getTextSize().
     */
    public void SetTextSize(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
