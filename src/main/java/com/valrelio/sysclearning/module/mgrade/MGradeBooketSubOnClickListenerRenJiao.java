/*
 * Handles a tap on a studied unit row. It copies the unit's FirstTitleID, SecondTitleID and
 * Catalague into the grade parameter object from MGradeMainActivityRenJiao. It then starts a new
 * instance of that activity with index 3, the parameters and a filter list holding the dubbing
 * module name. Afterwards it resets the unit's red tip, keyed by Catalague and the sub adapter's
 * class name. Nothing happens when the context is not that activity.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeBooletEntityRenJiao.LearnBooletUnitEntity;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;

import java.util.ArrayList;

/**
 * 二级分类点击监听
 */
public class MGradeBooketSubOnClickListenerRenJiao implements View.OnClickListener {
    Context context;
    int position;
    LearnBooletUnitEntity oneDayModuleEntity;
    MGradeBooketAdapterRenJiao mGradeBooketAdapter;
    MGradeBooketSubAdapterRenJiao mGradeBooketSubAdapter;

    public MGradeBooketSubOnClickListenerRenJiao(Context activity, MGradeBooketAdapterRenJiao mGradeBooketAdapter, MGradeBooketSubAdapterRenJiao mGradeBooketSubAdapter, int position, LearnBooletUnitEntity oneDayModuleEntity) {
        this.context = activity;
        this.position = position;
        this.oneDayModuleEntity = oneDayModuleEntity;
        this.mGradeBooketAdapter = mGradeBooketAdapter;
        this.mGradeBooketSubAdapter = mGradeBooketSubAdapter;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof MGradeMainActivityRenJiao) {
            MGradeGradeParamEntityRenJiao gradeParamEntity = ((MGradeMainActivityRenJiao) context).getGradeParamEntity();
            // The fields are set before the object is put into the intent, so the started activity
            // receives this unit's IDs.
            gradeParamEntity.FirstTitleID = oneDayModuleEntity.FirstTitleID;
            gradeParamEntity.SecondTitleID = oneDayModuleEntity.SecondTitleID;
            gradeParamEntity.Catalague = oneDayModuleEntity.Catalague;
            Intent intent = new Intent(context, MGradeMainActivityRenJiao.class);
            intent.putExtra("index", 3);
            intent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), gradeParamEntity);
            ArrayList<String> selectFilterModules = new ArrayList<String>();
            selectFilterModules.add(MGradeUnitModuleDubbingFragmentRenJiao.ModuleName);
            intent.putExtra("selectFilterModules", selectFilterModules);
            context.startActivity(intent);
            // Runs after startActivity, using the same key pair that MGradeBooketSubAdapterRenJiao
            // checks when deciding to show the tip.
            MGradeActionRenJiao.resetTisred(context, mGradeBooketAdapter, oneDayModuleEntity.Catalague, mGradeBooketSubAdapter.getClass().getCanonicalName());
        }
    }

}
