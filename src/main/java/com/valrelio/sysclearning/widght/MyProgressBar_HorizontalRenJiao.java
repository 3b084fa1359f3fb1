/*
 * Draws the bar through ProgressBar's own drawing, then paints the percentage over it in white 12
 * sp text. The constructors chain down to the three-argument one, which applies the platform
 * horizontal style so that a bar created in code is not a spinner. That constructor also sets up
 * the paint once, so each onDraw only builds the string.
 */
package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its percentage ("35%") in the middle of the bar. A progress
 * change redraws the bar drawable, and with it this text.
 */
public class MyProgressBar_HorizontalRenJiao extends ProgressBar {

    private Paint textPaint;
    private Rect textBounds = new Rect();

    public MyProgressBar_HorizontalRenJiao(Context context) {
        this(context, null);
    }

    public MyProgressBar_HorizontalRenJiao(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar_HorizontalRenJiao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Integer math, e.g. progress 35 of max 200 gives 3500 / 200 = 17, shown as "17%". A max
        // of 0 shows 0% and avoids dividing by zero.
        int percent = max > 0 ? getProgress() * 100 / max : 0;
        String text = percent + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
        // Text is drawn from its baseline and bounds.top is negative, e.g. height 54, text height
        // 24 and top -20 give y = 15 + 20 = 35.
        float y = (getHeight() - textBounds.height()) / 2f - textBounds.top;
        canvas.drawText(text, x, y, textPaint);
    }
}
