package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Linear list placed inside the rows of another list (the workbook page items): it shows all its
 * rows at full height and follows its adapter's notifyDataSetChanged, as LinearListViewRenJiao.
 */
public class LinSpecListViewRenJiao extends LinearListViewRenJiao {

    public LinSpecListViewRenJiao(Context context) {
        super(context);
    }

    public LinSpecListViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
