/*
 * Feeds an ExpandableListView with a two-level catalogue: each CatalogueInforRenJiao is a group,
 * and the SecondCatalogueInforRenJiao entries in its config list are its children. setDate
 * replaces the shared list and triggers a redraw, and the count methods and both view builders
 * read from that list. A group row shows its first-level title, and its starting page only when it
 * has no children. A child row shows its title, its starting page and a divider line that is
 * hidden on the last child. Inflated rows are reused through holder objects stored as view tags.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.ixvolio.syslearning.R;

import java.util.List;

/**
 * @describe 点读信息展示
 *
 */
public class DianDuAdpRenJiao extends BaseExpandableListAdapter{
    /**
     * Null until setDate receives a non-empty list; while it is null, both count methods return 0.
     */
    private List<CatalogueInforRenJiao> list;
    private Context mContext;
    
    public DianDuAdpRenJiao(Context nContext) {
    	this.mContext = nContext;
    }
    
    /**
     * @describe 给适配器设置数据
     * @param catalogueInfors 目录数据
     */
    public void setDate(List<CatalogueInforRenJiao> catalogueInfors) {
    	// Null or empty input is ignored, so the previous catalogue stays on screen and this
    	// method cannot clear it.
    	if(catalogueInfors != null && catalogueInfors.size() > 0) {
    		this.list = catalogueInfors;
    		this.notifyDataSetChanged();
    	}
    }

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Falls back to 0 when the list is unset or the group's config list is null, so such a
		// group expands to nothing.
		int childsize = 0;
		if (list != null && list.size() > 0) {
			CatalogueInforRenJiao centerOrderBean = list.get(groupPosition);
			if (centerOrderBean != null
					&& centerOrderBean.getConfiglist() != null) {
				childsize = centerOrderBean.getConfiglist().size();
			}
		}
		return childsize;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if(convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.diandu_father, null);
			holder.tv_FartherContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_FartherNums = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		CatalogueInforRenJiao bean = list.get(groupPosition);
		if(bean != null) {
			holder.tv_FartherContent.setText("" + bean.getFirstTitle());
			// A group without children shows its page number instead, e.g. startingPage 12 shows
			// "12页". A group with children hides the field with GONE, so it takes no space.
			if(bean.getConfiglist() == null || bean.getConfiglist().size() == 0) {
				holder.tv_FartherNums.setVisibility(View.VISIBLE);
				holder.tv_FartherNums.setText(bean.getStartingPage() + "页");
			} else {
				holder.tv_FartherNums.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.diandu_child, null);
			holder.tv_ChildContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_ChildNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.viewLine = (ImageView) convertView.findViewById(R.id.img_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CatalogueInforRenJiao bean = list.get(groupPosition);
		// Children are only requested for groups with a non-null config list, since
		// getChildrenCount returns 0 otherwise.
		if(bean != null && bean.getConfiglist() != null) {
			List<SecondCatalogueInforRenJiao> secondCatalogueInfors = bean.getConfiglist();
			SecondCatalogueInforRenJiao secondBean = secondCatalogueInfors.get(childPosition);
			if(secondBean != null) {
				holder.tv_ChildContent.setText("" + secondBean.getSecondTitle());
				holder.tv_ChildNum.setText(secondBean.getStartingPage() + "页");
			}
			// The divider is hidden only under the last child: with 3 children, childPosition 2
			// hides it while 0 and 1 show it. Setting VISIBLE again matters because rows are
			// recycled.
			if(childPosition == secondCatalogueInfors.size() - 1) {
				holder.viewLine.setVisibility(View.GONE);
			} else {
				holder.viewLine.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;  //所有数据项都需要响应属性点击事件
	}
	
    /**
     * Cached views of a group row.
     */
    private class GroupHolder {
        TextView tv_FartherContent;
        TextView tv_FartherNums;
    }

    /**
     * Cached views of a child row, including its divider image.
     */
    private class Holder {
        TextView tv_ChildContent;
        TextView tv_ChildNum;
        ImageView viewLine;
    }
}
