/*
 * Binds a two-level course catalog to an expandable list. Each Catalog is a group, and the entries
 * of its getSecondCatalogList are the children. Group rows show the catalog name, and child rows
 * show the section name with its page number. Views are recycled through holders kept in each
 * row's tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Catalog;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * @Description 课程目录的适配器
 */
public class CatalogAdapter extends BaseExpandableListAdapter {
    /**
     * The context is stored but views are inflated through mInflater.
     */
    Context mContext;
    LayoutInflater mInflater;
    ArrayList<Catalog> mCatalogs;
    /**
     * Both holder fields are reassigned on every bind, so each call uses the holder of the row it
     * is filling.
     */
    ChildViewHolder childViewHolder;
    ParentViewHolder parentViewHolder;

    public CatalogAdapter(Context context, ArrayList<Catalog> catalogs) {
        mContext = context;
        mCatalogs = catalogs;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mCatalogs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No bounds check is made here, so an out-of-range group position throws from the list
        // lookup.
        return mCatalogs.get(groupPosition).getSecondCatalogList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCatalogs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCatalogs.get(groupPosition).getSecondCatalogList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are list positions. Child ids restart at 0 in every group, so they are unique only
        // within one group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and caches the text view only when no recycled row is offered. Otherwise the
        // holder is read back from the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_cata_parent, parent, false);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.parentTextView = (TextView) convertView.findViewById(R.id.tv_unit_name);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        parentViewHolder.parentTextView.setText(mCatalogs.get(groupPosition).getCatalogName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_cata_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.childTextView = (TextView) convertView.findViewById(R.id.tv_part_name);
            childViewHolder.pageTextView = (TextView) convertView.findViewById(R.id.tv_part_page);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.childTextView.setText(mCatalogs.get(groupPosition).getSecondCatalogList().get(childPosition).getCatalogName());
        // The page number is joined with 页, so page 5 shows as 5页.
        childViewHolder.pageTextView.setText(mCatalogs.get(groupPosition).getSecondCatalogList().get(childPosition).getPageNo() + "页");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and can receive click events.
        return true;
    }

    class ParentViewHolder {
        public TextView parentTextView;
    }

    class ChildViewHolder {
        public TextView childTextView;
        public TextView pageTextView;
    }


}
