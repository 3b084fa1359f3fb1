/*
 * Shows one row per unit module: the module name on top and, beneath it, a nested list of that
 * module's assignments drawn by a sub-adapter. Each row's Assignments list goes to a
 * MGradeUnitModuleAssignmentSubAdapterRenJiao kept on the row's LinearAbsViewRenJiao. That
 * sub-adapter is created once per inflated row and pointed at the new module whenever the row is
 * recycled.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.widght.LinearAbsViewRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class MGradeUnitModuleAssignmentAdapterRenJiao extends BaseAdapter {

    ArrayList<MGradeUnitModuleEntityRenJiao> results;
    private LayoutInflater inflater;
    Activity rootActivity;

    final int viewTypeCount = 14;

    public MGradeUnitModuleAssignmentAdapterRenJiao(Activity rootActivity, ArrayList<MGradeUnitModuleEntityRenJiao> unitModuleEntity) {
        this.rootActivity = rootActivity;
        this.results = unitModuleEntity;
        inflater = LayoutInflater.from(rootActivity);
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
        MGradeUnitModuleEntityRenJiao oneDayEntity = results.get(position);
        // Buckets rows by assignment count so ListView only recycles a row into another with a
        // similar nested list: null or empty gives 0, 1 to 13 give the count itself, and anything
        // larger gives 14; for example 5 assignments give type 5 and 20 give 14.
        return (oneDayEntity.Assignments == null || oneDayEntity.Assignments.size() == 0) ? 0 : (oneDayEntity.Assignments.size() <= 13 ? oneDayEntity.Assignments.size() : 14);
    }

    @Override
    public int getViewTypeCount() {
        // item view types range from 0 to viewTypeCount inclusive
        return viewTypeCount + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view type uses the same layout and binding; the type only steers which recycled
        // row ListView hands back.
        return doTypeOne(position, convertView, parent);
    }

    private View doTypeOne(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i2, null);
        }
        final MGradeUnitModuleEntityRenJiao unitModuleEntity = results.get(position);
        TextView top = (TextView) ViewHolderRenJiao.findViewById(convertView, xl.kings.gif.R.id.top);
        LinearAbsViewRenJiao content = (LinearAbsViewRenJiao) ViewHolderRenJiao.findViewById(convertView, R.id.content);

        HelperUtil.initSetText(top, unitModuleEntity.ModuleName);

        MGradeUnitModuleAssignmentSubAdapterRenJiao listAdapter =
                (MGradeUnitModuleAssignmentSubAdapterRenJiao) content.getAdapter();

        // A null adapter means the row was just inflated; a recycled row already carries a
        // sub-adapter, which is given the new module and its Assignments before the content view
        // is told to redraw.
        if (listAdapter == null) {
            listAdapter = new MGradeUnitModuleAssignmentSubAdapterRenJiao(rootActivity, unitModuleEntity.Assignments);
            listAdapter.setUnitModuleEntity(unitModuleEntity);
            content.setAdapter(listAdapter);
        } else {
            MGradeUnitModuleAssignmentSubAdapterRenJiao lessonAdapter = listAdapter;
            lessonAdapter.setUnitModuleEntity(unitModuleEntity);
            lessonAdapter.setData(unitModuleEntity.Assignments);
            content.reFreshView();
        }
        return convertView;
    }
}
