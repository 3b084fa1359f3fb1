/*
 * String fields for one dubbing video, including class student count and the count of students who
 * studied.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;

public class MGradeUnitModuleDubbingEntityRenJiao implements Serializable {
    public String ModuleId;
    public String ModuleName;
    public String VideoNumber;
    public String BookID;
    public String VideoTitle;
    public String ClassStudentCount;
    public String StudentStudyCount;
}
