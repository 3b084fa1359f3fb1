/*
 * Applies a given Typeface object to a span instead of a family name, both when measuring and when
 * drawing. Bold or italic that the replaced typeface had and the new one lacks is imitated on the
 * paint.
 */
package com.zalrino.sunnytask.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyCustomTypeFace(ds, newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyCustomTypeFace(paint, newType);
	}

	private static void applyCustomTypeFace(Paint paint, Typeface tf) {
		Typeface old = paint.getTypeface();
		// With no previous typeface the old style counts as 0, so nothing is faked. Example: old
		// BOLD_ITALIC (3) and tf ITALIC (2) give fake = 3 & ~2 = 1, so only fake bold is set.
		int oldStyle = old == null ? 0 : old.getStyle();

		// Styles the old typeface had that tf lacks are faked with bold and skew.
		int fake = oldStyle & ~tf.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(tf);
	}
}
