package com.gensee.fastsdk.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Stand-in for the Gensee live-class SDK's base list adapter: keeps the context and has the
 * subclass make each row view and its holder.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context context;

	public AbstractAdapter(Context context) {
		this.context = context;
	}

	protected abstract View createView();

	protected abstract AbstractViewHolder createViewHolder(View view);
}
