/*
 * Feeds a list view one row per edition, each row showing the edition's name. The list is held by
 * reference and replaced through setDatas, which makes the view redraw. Rows are recycled: a row
 * is inflated only when the list view offers none to reuse, and a ViewHolder tag keeps the row's
 * TextView so reused rows skip the lookup.
 */
package com.valrelio.sysclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.EditionInforRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教材版本列表适配器: one row per edition showing its name.
 */
public class selectEditionAdapterRenJiao extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced in the constructor by the caller's list, which is stored by
	 * reference, not copied.
	 */
	private List<EditionInforRenJiao> editionInfors = new ArrayList<EditionInforRenJiao>();

	public selectEditionAdapterRenJiao(Context context, List<EditionInforRenJiao> editionInfors) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.editionInfors = editionInfors;
	}

	/**
	 * Swaps in the new list and redraws the rows.
	 */
	public void setDatas(List<EditionInforRenJiao> editionInfors) {
		this.editionInfors = editionInfors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return editionInfors == null ? 0 : editionInfors.size();
	}

	@Override
	public Object getItem(int position) {
		return editionInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an edition when setDatas reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_edition, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_ise_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still shows the name from its previous
		// position.
		holder.name.setText(editionInfors.get(position).getEditionName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
