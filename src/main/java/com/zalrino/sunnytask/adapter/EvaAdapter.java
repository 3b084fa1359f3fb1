/*
 * Shows a list of Catalog entries as rows, with one TextView per row holding the entry's catalog
 * name. Each row's view is inflated once, and a holder with the TextView is stored as the row's
 * tag so a recycled row is rebound without another lookup.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Catalog;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class EvaAdapter extends BaseAdapter {


    Context mContext;
    LayoutInflater mInflater;
    ArrayList<Catalog> catalogs;

    public EvaAdapter(
            Context context, ArrayList<Catalog> catalogList
    ) {
        this.mContext = context;
        this.catalogs = catalogList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    @Override
    public Object getItem(int position) {
        return catalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the catalog entry
        // itself.
        return position;
    }

    /**
     * Reassigned at the start of every getView call before use, so between calls it only holds the
     * holder of the last row bound.
     */
    EvaViewHolder evaViewHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_eva, parent, false);
            evaViewHolder = new EvaViewHolder();

            evaViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_eva_name);

            convertView.setTag(evaViewHolder);
        } else {
            evaViewHolder = (EvaViewHolder) convertView.getTag();
        }

        evaViewHolder.textView.setText(catalogs.get(position).getCatalogName());

        return convertView;

    }


    class EvaViewHolder {
        TextView textView;
        }

}
