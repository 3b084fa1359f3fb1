/*
 * Inline image span that centers its drawable vertically on the text line. getSize widens the
 * line's font metrics around the image and returns its width. draw moves the image down by half of
 * the height left over in the line.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public MyImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// 处理faceview与文字上下居中。
		canvas.translate(x, top + (bottom - top - d.getBounds().bottom) / 2);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
					   Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// Example: a drawable 40 high with a font 20 high gives descent 20 - 5 = 15 and ascent
			// 20 + 5 = 25, a 40-pixel box whose middle sits 5 above the baseline.
			int descent = drHeight / 2 - fontHeight / 4;
			int ascent = drHeight / 2 + fontHeight / 4;
			// 调整faceview在文字中上下居中。

			fm.ascent = -ascent;
			fm.top = -ascent;
			fm.bottom = descent;
			fm.descent = descent;

		}
		return rect.right;
	}

}
