/*
 * Lists the evaluation-paper catalogs, showing each catalog's name and how many people have handed
 * in. A tap on a row is forwarded to the owning list fragment together with the row's position.
 * getItem returns the catalog object itself, whereas the report adapters return the position.
 */
package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentListEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

public class EndAssignmentListAdapterRenJiao extends BaseAdapter {

    private Context context = null;
	private List<EndAssignmentListEntityRenJiao.EndAssignmentListCatalog> results; // 本界面内容数据
	private LayoutInflater inflater;
	EndAssignmentListFragmentRenJiao endAssignmentListFragment;
	public EndAssignmentListAdapterRenJiao(Context context,EndAssignmentListFragmentRenJiao endAssignmentListFragment,List<EndAssignmentListEntityRenJiao.EndAssignmentListCatalog> results) {
			this.context = context;
			this.results = results;
			this.endAssignmentListFragment =endAssignmentListFragment;
	        inflater = LayoutInflater.from(context);

	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Object getItem(int position) {
		return results.get(position);
	}
	@Override
	public int getCount() {
		return results.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, so getView simply delegates to doTypeZero.
		return doTypeZero(position, convertView, parent);
	}
	
	private View doTypeZero(final int position, View convertView, ViewGroup parent){
		if( convertView == null ){
			// With a null parent, the layout params on the inflated XML root are ignored.
			convertView = inflater.inflate(R.layout.activity_fuction_school_endssignment_list_adapter_i, null);
		}
		final EndAssignmentListEntityRenJiao.EndAssignmentListCatalog endAssignmentListEntity = results.get(position);
		TextView name = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.name);//科目
		TextView nums = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.nums);//交卷人数
		FrameLayout clickLayout = (FrameLayout) ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);
		HelperUtil.initSetText(name,endAssignmentListEntity.CatalogName);//设置目录名称
		// For example, AnswerNum 12 renders as 已交卷：12人.
		HelperUtil.initSetText(nums,"已交卷："+endAssignmentListEntity.AnswerNum+"人");//设置交卷人数
		// The listener is replaced on every bind. A recycled row therefore reports its current
		// position, not the one it was first built for.
		clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endAssignmentListFragment.onItemClick(position);
				
			}
		});
		return convertView;
	}
	}
