/*
 * Adapter for module rows. Each row shows the module name and a nested LinearAbsViewRenJiao filled
 * by a sub adapter over that module's Vedios list. A recycled row already holding a sub adapter
 * gets its module and data replaced and is then refreshed; otherwise a new sub adapter is created
 * and attached. View types are chosen from the video count, although every row inflates the same
 * layout.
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

public class MGradeUnitModuleDubbingAdapterRenJiao extends BaseAdapter {

    /**
     * getViewTypeCount returns this plus one, so getItemViewType must stay within 0 to 14.
     */
    final int viewTypeCount = 14;

    private LayoutInflater inflater;
    ArrayList<MGradeUnitModuleEntityRenJiao> results;
    Activity rootActivity;

    public MGradeUnitModuleDubbingAdapterRenJiao(Activity rootActivity, ArrayList<MGradeUnitModuleEntityRenJiao> units) {
        super();
        this.rootActivity = rootActivity;
        this.results = units;
        inflater = LayoutInflater.from(rootActivity);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public Object getItem(int paramInt) {
        return results.get(paramInt);
    }

    public int getCount() {
        return results.size();
    }

    @Override
    public int getViewTypeCount() {
        // 类型取值为 0 到 viewTypeCount
        return viewTypeCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        MGradeUnitModuleEntityRenJiao oneDayEntity = results.get(position);

        if (oneDayEntity.Vedios == null || oneDayEntity.Vedios.size() == 0) {
            return 0;
        }

        // Clamps large counts. For example, 20 videos give type 14, 5 videos give 5, and a null or
        // empty list gives 0. A row is therefore only recycled into a row with the same video
        // count, and all counts of 14 or more share type 14.
        if (oneDayEntity.Vedios.size() > 13) {
            return 14;
        }
        return oneDayEntity.Vedios.size();
    }

    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        return doTypeOne(position, convertView, paramViewGroup);
    }

    private View doTypeOne(int position, View convertView, ViewGroup paramViewGroup) {
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i2, null);
        }

        MGradeUnitModuleEntityRenJiao unitModuleEntity = results.get(position);
        TextView top = ViewHolderRenJiao.findViewById(convertView, R.id.top);
        LinearAbsViewRenJiao content = (LinearAbsViewRenJiao) ViewHolderRenJiao.findViewById(convertView, R.id.content);

        HelperUtil.initSetText(top, unitModuleEntity.ModuleName);

        // The cast holds only while content's adapter is either null or this sub adapter type.
        MGradeUnitModuleDubbingSubAdapterRenJiao listAdapter = (MGradeUnitModuleDubbingSubAdapterRenJiao) content.getAdapter();
        if (listAdapter == null) {
            listAdapter = new MGradeUnitModuleDubbingSubAdapterRenJiao(rootActivity, unitModuleEntity.Vedios);
            listAdapter.setUnitModuleEntity(unitModuleEntity);
            content.setAdapter(listAdapter);
        } else {
            // Sets the module before the data, then calls reFreshView, because the data was
            // replaced on an existing adapter instead of a new one being attached.
            MGradeUnitModuleDubbingSubAdapterRenJiao lessonAdapter = listAdapter;
            lessonAdapter.setUnitModuleEntity(unitModuleEntity);
            lessonAdapter.setData(unitModuleEntity.Vedios);
            content.reFreshView();
        }
        return convertView;
    }

}
