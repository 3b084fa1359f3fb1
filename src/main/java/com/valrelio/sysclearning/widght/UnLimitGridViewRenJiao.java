package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, for use inside a scrolling parent where
 * a normal GridView would show a single row.
 */
public class UnLimitGridViewRenJiao extends GridView {

    public UnLimitGridViewRenJiao(Context context) {
        super(context);
    }

    public UnLimitGridViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLimitGridViewRenJiao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can carry lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
