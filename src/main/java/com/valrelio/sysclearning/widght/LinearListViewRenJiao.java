package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

/**
 * Vertical list without scrolling or recycling, for use inside a ScrollView: one child per
 * adapter position (see LinearAbsViewRenJiao). Unlike its parent it follows the adapter, so
 * notifyDataSetChanged rebinds the rows and adds or removes children to match the count.
 */
public class LinearListViewRenJiao extends LinearAbsViewRenJiao {

    private BaseAdapter observedAdapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reFreshView();
            // Rows rebound in place may change size; reFreshView asks for a layout only when it
            // adds rows.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public LinearListViewRenJiao(Context context) {
        super(context);
    }

    public LinearListViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            observedAdapter = adapter;
        }
        requestLayout();
    }
}
