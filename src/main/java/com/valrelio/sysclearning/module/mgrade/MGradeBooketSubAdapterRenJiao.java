/*
 * Binds the units of one group to rows, showing each unit's Catalague. An IsStudy value of "true"
 * (any case) picks colours and icons, and only then attaches a
 * MGradeBooketSubOnClickListenerRenJiao that receives both this adapter and the parent adapter.
 * The red tip needs both that flag and MGradeActionRenJiao.currentShowTisRed, keyed by Catalague
 * plus this class's canonical name. The parent adapter comes from setControllerAdapter and stays
 * null until that is called.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeBooletEntityRenJiao.LearnBooletUnitEntity;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class MGradeBooketSubAdapterRenJiao extends BaseAdapter {
    private LayoutInflater inflater;

    Context activity;
    ArrayList<LearnBooletUnitEntity> list;
    /**
     * Passed to each row's click listener for the red-tip reset; null if setControllerAdapter was
     * never called.
     */
    MGradeBooketAdapterRenJiao mGradeBooketAdapter;

    public MGradeBooketSubAdapterRenJiao(Context activity, ArrayList<LearnBooletUnitEntity> list) {
        super();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.list = list;
    }

    public void setControllerAdapter(MGradeBooketAdapterRenJiao mGradeBooketAdapter) {
        this.mGradeBooketAdapter = mGradeBooketAdapter;
    }

    /** 数据设置 **/
    public void setData(ArrayList<LearnBooletUnitEntity> subs) {
        // Only swaps the list reference; the caller must call notifyDataSetChanged for rows to
        // change.
        this.list = subs;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LearnBooletUnitEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every branch below sets visibility, colours and the listener both
        // ways to overwrite a previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_adapter_i1_sub, parent, false);
        }
        LearnBooletUnitEntity oneDayModuleEntity = list.get(position);

        TextView name = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.name);
        TextView nodata = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.nodata);
        ImageView tipsred = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.tipsred);
        ImageView datago = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.datago);
        View dd_tip = ViewHolderRenJiao.findViewById(convertView, R.id.dd_tip);
        LinearLayout clickLayout = (LinearLayout) ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);

        HelperUtil.initSetText(name, oneDayModuleEntity.Catalague);
        // update tips red
        if (MGradeActionRenJiao.currentShowTisRed(activity, oneDayModuleEntity.Catalague, MGradeBooketSubAdapterRenJiao.this.getClass().getCanonicalName()) && "true".equalsIgnoreCase(oneDayModuleEntity.IsStudy)) {
            // The listener resets the tip with the same Catalague and class-name pair, so the tip
            // hides on the next bind.
            tipsred.setVisibility(View.VISIBLE);
        } else {
            tipsred.setVisibility(View.INVISIBLE);
        }
        if ("true".equalsIgnoreCase(oneDayModuleEntity.IsStudy)) {
            nodata.setVisibility(View.GONE);
            datago.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#47494c"));
            dd_tip.setBackgroundColor(Color.parseColor("#157AB5"));
            // A new listener per bind captures the current position and unit, so recycled views
            // never open a stale unit.
            clickLayout.setOnClickListener(new MGradeBooketSubOnClickListenerRenJiao(activity, mGradeBooketAdapter, MGradeBooketSubAdapterRenJiao.this, position, oneDayModuleEntity));
        } else {
            nodata.setVisibility(View.VISIBLE);
            datago.setVisibility(View.GONE);
            name.setTextColor(Color.parseColor("#CDD0D2"));
            dd_tip.setBackgroundColor(Color.parseColor("#CDD0D2"));
            // Clears any listener left from a studied row this view showed before.
            clickLayout.setOnClickListener(null);
        }
        return convertView;
    }
}
