/*
 * Renders a fraction, numerator over a divider over denominator, as a Drawable sized to match a
 * TextView. The layout_shufen view is inflated, and both numbers get the TextView's colours and a
 * size scaled from its text size. convertViewToBitmap then measures and lays the view out
 * offscreen and captures its drawing cache. The bitmap width comes from the longer of the two
 * strings.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

import java.lang.ref.WeakReference;

public class LayoutToDrawable {
    /**
     * 设置分数文件
     * @param sonString 分子
     * @param monString 分母
     */
    public static Drawable setFenshuLayoutToDrawable(TextView textView,Context context,String sonString, String monString){
        // A null context yields null, so callers must handle a missing drawable.
        if (context == null) {
            return null;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        View box_View = layoutInflater.inflate(R.layout.layout_shufen, layout, false);
        // getTextSize is in pixels; it is scaled by 2.5 and rounded, so 20 becomes 50, before
        // AdapterPageUtil applies it.
        float textSize=textView.getTextSize();
        TextView tv_son=(TextView)box_View.findViewById(R.id.text_son);
        AdapterPageUtil adapterPageUtil = new AdapterPageUtil();
        adapterPageUtil.SetTextSize(tv_son, Math.round(textSize*2.5f));
        tv_son.setTextColor(textView.getTextColors());
        tv_son.setText(sonString);

        TextView tv_mon=(TextView)box_View.findViewById(R.id.text_mon);
        adapterPageUtil.SetTextSize(tv_mon, Math.round(textSize*2.5f));
        tv_mon.setTextColor(textView.getTextColors());
        tv_mon.setText(monString);

        View view=box_View.findViewById(R.id.diliver_fenshu);
        // The divider takes the text's default colour so it matches both numbers.
        view.setBackgroundColor(textView.getTextColors().getDefaultColor());

        int sonSize=tv_son.getText().length();
        int MonSize=tv_mon.getText().length();

        Bitmap bitmap= convertViewToBitmap(box_View,Math.max(sonSize,MonSize));
        WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(bitmap);
        Drawable drawable = null;
        if (weakReference.get() != null) {
            drawable = new BitmapDrawable(null, weakReference.get());
        }
        return drawable;
    }
    private static Bitmap convertViewToBitmap(View view,int letterNum) {
        // An UNSPECIFIED spec with size 0 lets the view report its natural size, but only the
        // height is kept.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);

        // The width is 150 px per character of the longer number, so 3 characters give 450,
        // whatever the measured width.
        int measuredWidth = letterNum*150;
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);


        // buildDrawingCache renders the laid-out view into the bitmap that getDrawingCache
        // returns.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
