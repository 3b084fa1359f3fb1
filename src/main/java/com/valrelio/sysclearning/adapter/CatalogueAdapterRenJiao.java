/*
 * Backs a two-level expandable catalogue list. Each group is a catalogue entry, and its children
 * are the entries of that group's configlist. A group without children is drawn with a separate
 * single-title layout instead of the expandable title layout. Both layouts sit in the one inflated
 * group view and are switched by visibility. The adapter works on its own copy of the list given
 * to the constructor, and setCatalogueInfors refills that copy in place.
 */
package com.valrelio.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录适配器
 */
public class CatalogueAdapterRenJiao extends BaseExpandableListAdapter {

    /** 上下文 */
    private Activity context;
    /**
     * The adapter's own copy, so later changes to the caller's list do not reach the adapter until
     * setCatalogueInfors is called.
     */
    private List<CatalogueInforRenJiao> catalogueInfors;
    private LayoutInflater inflater;


    public CatalogueAdapterRenJiao(Activity context, List<CatalogueInforRenJiao> catalogueInfors) {
        this.context = context;
        // Copying a null list throws here, so the constructor needs a non-null list.
        this.catalogueInfors = new ArrayList<>(catalogueInfors);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The same list object is cleared and refilled, then redrawn; a null argument throws after the
     * old entries have already been cleared.
     */
    public void setCatalogueInfors(List<CatalogueInforRenJiao> catalogueInfors) {
        this.catalogueInfors.clear();
        this.catalogueInfors.addAll(catalogueInfors);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return catalogueInfors.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty configlist yields 0, so that group has nothing to expand.
        return catalogueInfors.get(groupPosition).getConfiglist() == null ||
                catalogueInfors.get(groupPosition).getConfiglist().size() <= 0 ? 0 : catalogueInfors.get(groupPosition).getConfiglist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogueInfors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a group without children; otherwise the child at childPosition.
        return catalogueInfors.get(groupPosition).getConfiglist() == null ||
                catalogueInfors.get(groupPosition).getConfiglist().size() <= 0 ?
                null : catalogueInfors.get(groupPosition).getConfiglist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are unique only within a group: child 0 of every group gets ID 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_list_catalogue_stair,null);
            holder.stairLayout = (PercentRelativeLayout) convertView.findViewById(R.id.prl_stair);
            holder.stairTitle = (TextView) convertView.findViewById(R.id.tv_stair);
            holder.wSLayout = (PercentRelativeLayout) convertView.findViewById(R.id.prl_without_secondary);
            holder.wSTitle = (TextView) convertView.findViewById(R.id.tv_without_secondary);
            convertView.setTag(holder);
        } else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Uses the same test as getChildrenCount. Both layouts are set on every call because a
        // recycled view may still show the other layout.
        if (catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0){
            holder.stairLayout.setVisibility(View.VISIBLE);
            holder.wSLayout.setVisibility(View.GONE);
            holder.stairTitle.setText(catalogueInfors.get(groupPosition).getFirstTitle());
        }else{
            holder.stairLayout.setVisibility(View.GONE);
            holder.wSLayout.setVisibility(View.VISIBLE);
            holder.wSTitle.setText(catalogueInfors.get(groupPosition).getFirstTitle());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_list_catalogue_secondary,null);
            holder.secondaryTitle = (TextView)convertView.findViewById(R.id.tv_secondary);
            convertView.setTag(holder);
        } else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reads configlist without a null check, relying on getChildrenCount having reported
        // children for this group.
        holder.secondaryTitle.setText(catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The stair fields serve groups with children; the wS fields serve groups without children.
     */
    private class GroupViewHolder{
        public PercentRelativeLayout stairLayout, wSLayout;
        public TextView stairTitle, wSTitle;
    }


    private class ChildViewHolder{
        public  TextView secondaryTitle;
    }
}
