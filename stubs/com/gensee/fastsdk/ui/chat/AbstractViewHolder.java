package com.gensee.fastsdk.ui.chat;

/**
 * Stand-in for the Gensee live-class SDK's list row holder: fills its views for a position.
 */
public abstract class AbstractViewHolder {

	public abstract void init(int position);
}
