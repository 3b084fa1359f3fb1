/*
 * Binds a two-level course catalog to an expandable list. Each top-level Catalog is a group, and
 * the entries of its getSecondCatalogList are that group's children. Group rows show the catalog
 * name, and child rows show the section name and its page number. The plain ListAdapter methods
 * expose the same top-level list by position, and getView returns the view it is given.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Catalog;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * @Description 课程目录的适配器
 */
public class CataAdapter extends BaseExpandableListAdapter implements ListAdapter {

    Context mContext;
    LayoutInflater mInflater;
    ArrayList<Catalog> mCatalogs;
    /**
     * Both holder fields are reassigned on every view request, so each call binds through the
     * holder of the row it is filling.
     */
    ChildViewHolder childViewHolder;
    ParentViewHolder parentViewHolder;

    public CataAdapter(Context context, ArrayList<Catalog> catalogs) {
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
        // Checks the position before the list lookup so a position past the end does not throw
        // here.
        if (groupPosition < mCatalogs.size()) {
            return mCatalogs.get(groupPosition).getSecondCatalogList().size();
        }
        return groupPosition;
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
        // Ids are positions. Child ids repeat across groups, so the first child of every group has
        // id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that change when the list is reordered, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated and its text view cached in the tag once. Recycled rows reuse the
        // tag, so findViewById runs only on inflate.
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
        // The page number is joined with 页, so page 12 shows as 12页.
        childViewHolder.pageTextView.setText(mCatalogs.get(groupPosition).getSecondCatalogList().get(childPosition).getPageNo() + "页");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getCount() {
        return mCatalogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mCatalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Holder stored in a group row's tag.
     */
    class ParentViewHolder {
        public TextView parentTextView;
    }

    /**
     * Holder stored in a child row's tag, caching the name and page text views.
     */
    class ChildViewHolder {
        public TextView childTextView;
        public TextView pageTextView;
    }
}
