/*
 * Handles a tap on a dubbing video row. When the context is MGradeMainActivityRenJiao, it writes
 * the module and video fields into the activity's shared grade parameters and then requests the
 * first page of that video's per-student detail, with a dialog. The detail fragment reads the same
 * parameter object for its header and its requests, so the writes must happen before the request.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;

public class MGradeUnitModuleDubbingSubOnClickListenerRenJiao implements View.OnClickListener  {

    MGradeUnitModuleDubbingEntityRenJiao oneDayModuleEntity;

    MGradeUnitModuleEntityRenJiao unitModuleEntity;

    Context context;
    public MGradeUnitModuleDubbingSubOnClickListenerRenJiao(Context activity,
                                                            MGradeUnitModuleEntityRenJiao unitModuleEntity,
                                                            MGradeUnitModuleDubbingEntityRenJiao oneDayModuleEntity
                                                           ) {
        this.unitModuleEntity =  unitModuleEntity;
        this.context = activity;
        this.oneDayModuleEntity = oneDayModuleEntity;
    }
    @Override
    public void onClick(View v) {
        // Taps are ignored unless the context is the main activity, which owns the shared
        // parameters.
        if (context instanceof MGradeMainActivityRenJiao) {
            // Changes the activity's parameter object in place rather than a copy, so every holder
            // of it sees the new module and video.
            MGradeGradeParamEntityRenJiao gradeParamEntity = ((MGradeMainActivityRenJiao) context).getGradeParamEntity();
            gradeParamEntity.ModuleId = unitModuleEntity.ModuleId;
            gradeParamEntity.ModuleName = unitModuleEntity.ModuleName;
            gradeParamEntity.VideoNumber = oneDayModuleEntity.VideoNumber;
            gradeParamEntity.VedioName = oneDayModuleEntity.VideoTitle;

            // These two counts become the "studied/total" text in the detail header.
            gradeParamEntity.StudyStudentCount = oneDayModuleEntity.StudentStudyCount;
            gradeParamEntity.StudentCount = oneDayModuleEntity.ClassStudentCount;

            // Requests page 0, the first page, with a dialog shown while it loads.
            new MGradeActionDoRenJiao((Activity) context).doQuDetailActionInUnit(gradeParamEntity, 0, true);
        }
    }
}
