package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.util.AttributeSet;

import com.valrelio.sysclearning.widght.UnLimitGridViewRenJiao;

/**
 * A GridView that measures all of its rows (see UnLimitGridViewRenJiao), so it can sit inside a
 * list row or a ScrollView without scrolling on its own.
 */
public class ZalriNoGridViewRenJiao extends UnLimitGridViewRenJiao {

	public ZalriNoGridViewRenJiao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
