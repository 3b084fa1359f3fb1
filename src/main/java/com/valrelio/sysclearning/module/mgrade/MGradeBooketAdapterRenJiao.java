/*
 * ListView adapter over MGradeBooletEntityRenJiao rows, with each row's view type set by the size
 * of its Modules list. A row with no modules becomes an empty View. Any other row inflates a
 * layout whose LinearAbsViewRenJiao shows that row's Modules through
 * MGradeBooketSubAdapterRenJiao. When a row is reused, it keeps its sub-adapter and only swaps the
 * data.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeBooletEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.widght.LinearAbsViewRenJiao;
import com.ixvolio.syslearning.R;

import java.util.List;

public class MGradeBooketAdapterRenJiao extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context = null;
    private List<MGradeBooletEntityRenJiao> results;

    /**
     * Type 0 means no modules, and types 1–13 are module counts, so every type returned stays
     * below this count, as BaseAdapter requires.
     */
    final int viewTypeCount = 14;

    public MGradeBooketAdapterRenJiao(Context context,
                                      List<MGradeBooletEntityRenJiao> results) {
        this.context = context;
        this.results = results;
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
    public int getItemViewType(int position) {
        MGradeBooletEntityRenJiao oneDayEntity = this.results
                .get(position);
        // Worked cases: null or empty Modules gives type 0, 5 modules gives 5, and 20 modules is
        // capped at 13.
        if (oneDayEntity.Modules == null || oneDayEntity.Modules.size() == 0) {
            return 0;
        } else if (oneDayEntity.Modules.size() > 13) {
            // view type 必须小于 getViewTypeCount()
            return viewTypeCount - 1;
        } else {
            return oneDayEntity.Modules.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list recycles views only within the same type, so a reused convertView always held a
        // row with the same capped module count.
        if (getItemViewType(position) == 0) {
            convertView = doTypeZero(position, convertView, parent);
        } else if (getItemViewType(position) >= 1) {
            convertView = doTypeOne(position, convertView, parent);
        }
        return convertView;
    }

    private View doTypeOne(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i1, null);// 单行_单列
        }
        final MGradeBooletEntityRenJiao oneDayEntity = this.results
                .get(position);

        LinearAbsViewRenJiao content = ViewHolderRenJiao.findViewById(convertView, R.id.content);
        // A sub-adapter already on the recycled container means reuse; a missing one means this
        // row view is new.
        MGradeBooketSubAdapterRenJiao listAdapter = (MGradeBooketSubAdapterRenJiao) content.getAdapter();
        if (listAdapter == null) {
            listAdapter = new MGradeBooketSubAdapterRenJiao(context, oneDayEntity.Modules);
            listAdapter.setControllerAdapter(this);
            content.setAdapter(listAdapter);
        } else {
            MGradeBooketSubAdapterRenJiao lessonAdapter = listAdapter;
            lessonAdapter.setControllerAdapter(this);
            lessonAdapter.setData(oneDayEntity.Modules);
            // Because the same adapter instance stays on the container, only the data is swapped,
            // and the container is told to refresh.
            content.reFreshView();
        }

        return convertView;
    }

    /**
     * 没有模块时返回空视图；
     */
    private View doTypeZero(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and creates a new empty View on every call.
			return new View(context);
    }
}
