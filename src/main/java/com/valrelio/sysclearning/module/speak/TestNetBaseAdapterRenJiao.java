/*
 * A list adapter that shows each TestNetEntity as one item_test_net row, with its function name in
 * the name view and its address in the address view; the item id is simply the row position.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.TestNetEntity;

import java.util.List;

public class TestNetBaseAdapterRenJiao extends BaseAdapter{
	Context context;
	List<TestNetEntity> list;
	
	public TestNetBaseAdapterRenJiao(Context context,List<TestNetEntity> list){
		this.context = context;
		this.list = list;
	}
	
	public List<TestNetEntity> getList() {
		return list;
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TestNetEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and its text is overwritten below, so only a fresh row
		// needs inflating.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_test_net, null);
		}
		TextView name = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.name);
		TextView address = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.address);
		
		// Both texts are read from getItem, so a row always reflects the list's current entry at
		// that position.
		HelperUtil.initSetText(name,getItem(position).fuctionName);
		HelperUtil.initSetText(address,getItem(position).netAddress);
		return convertView;
	}
	
}
