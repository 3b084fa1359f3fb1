/*
 * Backs a ListView of the dubbing videos in one module. Each row shows the studied count, the
 * class size and the video title, and the bottom divider is hidden on the last row. Rows reuse
 * convertView. Each bind attaches a new click listener that carries the module set through
 * setUnitModuleEntity and the row's video.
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

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

/**
 * 1. 获取单元内模块的数据列表适配器
 */
public class MGradeUnitModuleDubbingSubAdapterRenJiao extends BaseAdapter {

    private LayoutInflater inflater;
    Context activity;
    ArrayList<MGradeUnitModuleDubbingEntityRenJiao> list;

    public MGradeUnitModuleDubbingSubAdapterRenJiao(Context activity, ArrayList<MGradeUnitModuleDubbingEntityRenJiao> list) {
        // The inflater is created once from the given context and reused for every new row.
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.list = list;
    }

    public void setData(ArrayList<MGradeUnitModuleDubbingEntityRenJiao> list) {
        // Only swaps the reference. The caller must call notifyDataSetChanged for the list to
        // redraw.
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MGradeUnitModuleDubbingEntityRenJiao getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is its position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A layout is inflated only when there is no recycled view. Views are then looked up
        // through ViewHolderRenJiao.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i2_sub, parent, false);
        }
        MGradeUnitModuleDubbingEntityRenJiao oneDayModuleEntity = list.get(position);

        ImageView linebottom = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.linebottom);
        RelativeLayout clickLayout = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);
        TextView num = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.num);
        TextView total = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.total);
        TextView tips = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tips);

        // INVISIBLE hides the last row's divider but keeps its space, so row heights stay the
        // same. For example, with 3 rows only position 2 hides it.
        if (position == getCount() - 1) {
            linebottom.setVisibility(View.INVISIBLE);
        } else {
            linebottom.setVisibility(View.VISIBLE);
        }

        HelperUtil.initSetText(num, oneDayModuleEntity.StudentStudyCount);
        HelperUtil.initSetText(total, oneDayModuleEntity.ClassStudentCount);
        HelperUtil.initSetText(tips, oneDayModuleEntity.VideoTitle);
        // The listener captures unitModuleEntity as it is when the row is bound, so
        // setUnitModuleEntity has to run before rows are drawn for a click to carry the module.
        clickLayout.setOnClickListener(new MGradeUnitModuleDubbingSubOnClickListenerRenJiao(activity,unitModuleEntity,oneDayModuleEntity));
        return convertView;
    }

    public ArrayList<MGradeUnitModuleDubbingEntityRenJiao> getList() {
        return list;
    }

    /**
     * The module the rows belong to. It is passed to each row's click listener.
     */
    MGradeUnitModuleEntityRenJiao unitModuleEntity;


    public void setUnitModuleEntity(MGradeUnitModuleEntityRenJiao data) {
        this.unitModuleEntity = data;
    }
}
