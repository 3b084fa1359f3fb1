/*
 * Adapter for the assignment rows inside one module. Each row shows the question count, the class
 * count and the catalog name. Each row also gets a click listener carrying the module entity and
 * that row's assignment. setData only swaps the list reference, and setUnitModuleEntity should be
 * called before rows are built, because each listener captures the module value current at bind
 * time.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class MGradeUnitModuleAssignmentSubAdapterRenJiao extends BaseAdapter {
    ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> list;
    private LayoutInflater inflater;
    Context activity;
    MGradeUnitModuleEntityRenJiao unitModuleEntity;

    public MGradeUnitModuleAssignmentSubAdapterRenJiao(Context activity, ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> list) {
        super();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.list = list;
    }

    public void setData(ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> subs) {
        // Replaces the reference without calling notifyDataSetChanged, so the caller must trigger
        // the redraw.
        list = subs;
    }

    public int getCount() {
        return list.size();
    }

    public MGradeUnitModuleAssignmentEntityRenJiao getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params, while the ListView stays the one that attaches the view.
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i2_sub, paramViewGroup, false);
        }
        // convertView may be recycled from another position, so every view state below is set on
        // each call.
        MGradeUnitModuleAssignmentEntityRenJiao oneDayModuleEntity = list.get(position);

        ImageView linebottom = ViewHolderRenJiao.findViewById(convertView, R.id.linebottom);
        RelativeLayout clickLayout = ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);
        TextView num = ViewHolderRenJiao.findViewById(convertView, R.id.num);
        TextView total = ViewHolderRenJiao.findViewById(convertView, R.id.total);
        TextView tips = ViewHolderRenJiao.findViewById(convertView, R.id.tips);

        // Hides the divider under the last row. Both branches are needed because a recycled view
        // may carry the other visibility.
        if (position == getCount() - 1) {// 最后一个
            linebottom.setVisibility(View.INVISIBLE);
        } else {
            linebottom.setVisibility(View.VISIBLE);
        }

        HelperUtil.initSetText(num, oneDayModuleEntity.QuestionNum);
        HelperUtil.initSetText(total, oneDayModuleEntity.ClassNum);
        HelperUtil.initSetText(tips, oneDayModuleEntity.CatalogName);

        // A new listener is made on each bind. If unitModuleEntity changes later, only rows bound
        // after the change see the new module.
        clickLayout.setOnClickListener(new MGradeUnitModuleAssignmentSubOnClickListenerRenJiao(activity, unitModuleEntity, oneDayModuleEntity));
        return convertView;
    }

    public ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> getList() {
        return list;
    }

    public void setUnitModuleEntity(MGradeUnitModuleEntityRenJiao unitModuleEntity) {
        this.unitModuleEntity = unitModuleEntity;
    }

}
