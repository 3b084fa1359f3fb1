package com.valrelio.sysclearning.module.speak;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;

/**
 * View lookup with a per-view cache, for adapter rows: the found children are kept in a
 * SparseArray stored as the plain tag of the view searched, so that tag must not be used for
 * anything else.
 */
public class ViewHolderRenJiao {

	/**
	 * Finds the view with the given id below (or at) view, and caches it. A cached entry is used only
	 * while it still has that id and still lies under view, because some rows take their position
	 * as id and change it when recycled.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		SparseArray<View> viewHolder;
		Object tag = view.getTag();
		if (tag instanceof SparseArray) {
			viewHolder = (SparseArray<View>) tag;
		} else {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null || childView.getId() != id || !isUnder(childView, view)) {
			childView = view.findViewById(id);
			if (childView != null) {
				viewHolder.put(id, childView);
			} else {
				viewHolder.remove(id);
			}
		}
		return (T) childView;
	}

	private static boolean isUnder(View child, View root) {
		if (child == root) {
			return true;
		}
		ViewParent parent = child.getParent();
		while (parent != null) {
			if (parent == root) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
