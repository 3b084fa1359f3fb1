/*
 * Handles a tap on one assignment. It copies the module's id and name and the assignment's catalog
 * id, catalog name, class count and question count into the activity's shared grade-parameter
 * object, then starts the detail request with the dialog flag set to true. Nothing happens when
 * the context is not MGradeMainActivityRenJiao.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;

public class MGradeUnitModuleAssignmentSubOnClickListenerRenJiao implements View.OnClickListener {
    Context context;
    MGradeUnitModuleAssignmentEntityRenJiao dataEntity;
    MGradeUnitModuleEntityRenJiao unitModuleEntity;

    public MGradeUnitModuleAssignmentSubOnClickListenerRenJiao(Context activity, MGradeUnitModuleEntityRenJiao unitModuleEntity, MGradeUnitModuleAssignmentEntityRenJiao oneDayModuleEntity) {
        this.unitModuleEntity = unitModuleEntity;
        this.context = activity;
        this.dataEntity = oneDayModuleEntity;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof MGradeMainActivityRenJiao) {
            // Changes the activity's own parameter object in place, so later readers of
            // getGradeParamEntity see these values. The activity must hold a non-null object here.
            MGradeGradeParamEntityRenJiao gradeParamEntity = ((MGradeMainActivityRenJiao) context).getGradeParamEntity();
            gradeParamEntity.ModuleId = unitModuleEntity.ModuleId;
            gradeParamEntity.ModuleName = unitModuleEntity.ModuleName;
            gradeParamEntity.CatalogID = dataEntity.CatalogID;
            gradeParamEntity.CatalogName = dataEntity.CatalogName;
            gradeParamEntity.ClassNum = dataEntity.ClassNum;
            gradeParamEntity.QuestionNum = dataEntity.QuestionNum;

            new MGradeActionDoRenJiao((Activity) context).doQiMoDetailActionInUnit(gradeParamEntity, 0, true);
        }
    }
}
