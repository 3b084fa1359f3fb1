package com.valrelio.sysclearning.dub.adpter;

import android.widget.BaseAdapter;

/**
 * Base of the dubbing lists' adapters; holds the helpers their rows share.
 */
public abstract class KingSoftAdpRenJiao extends BaseAdapter {

	protected boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}
