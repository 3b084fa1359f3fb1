/*
 * Abstract BaseAdapter base that keeps the item list and leaves only getView to subclasses. Each
 * mutator edits the list and then calls notifyDataSetChanged so an attached list view redraws. The
 * list starts null; getCount and isNull treat null as empty, but getItem does not.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器,只需配置list和设置UI
 */
public abstract class S_ListItemAdapter<T> extends BaseAdapter {
    /**
     * Null until the first add, change or setList; getCount reports 0 while it is null.
     */
    protected List<T> myList;
    protected Context context;

    public S_ListItemAdapter(Context context) {
        this.context = context;
    }

    public void addItem(T t) {
        // The list is created on first use, so an add works on a fresh adapter.
        if (myList == null) {
            myList = new ArrayList<>();
        }
        myList.add(t);
        super.notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (myList == null) {
            myList = new ArrayList<>();
        }
        // ArrayList.addAll throws NullPointerException for a null argument.
        myList.addAll(list);
        super.notifyDataSetChanged();
    }

    public void changeItem(T t, int position) {
        if (myList == null) {
            myList = new ArrayList<>();
        }
        // set needs 0 <= position < size. On a list that was just created, every position is out
        // of range.
        myList.set(position, t);
        super.notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Deleting while the list is still null does nothing and sends no change notification.
        if (myList != null) {
            myList.remove(position);
            super.notifyDataSetChanged();
        }
    }

    public int getCount() {
        if (myList == null)
            return 0;
        return myList.size();
    }

    public Object getItem(int position) {
        return myList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        // Returns the live list, not a copy, so edits made through it take effect only after a
        // change notification.
        return myList;
    }

    public Boolean isNull() {
        return myList == null || myList.size() == 0;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setList(List<T> myList) {
        // Stores the given reference as it is; passing null makes the adapter report zero items.
        this.myList = myList;
        super.notifyDataSetChanged();
    }

}
