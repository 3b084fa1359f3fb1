package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll: it measures itself tall enough for all its rows, so it can sit
 * inside a list row.
 */
public class ZalriNoGridViewRenJiao extends GridView {

	public ZalriNoGridViewRenJiao(Context context) {
		super(context);
	}

	public ZalriNoGridViewRenJiao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZalriNoGridViewRenJiao(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height the spec can hold makes GridView lay out every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
