/*
 * Groups one module's id and name with its assignment and video lists. Both lists are null until
 * assigned.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

//学生学习概况和班级学习概况 模块概况的实体类

public class MGradeUnitModuleEntityRenJiao implements Serializable {

    public String ModuleId;
    public String ModuleName;

    public ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> Assignments;
    public ArrayList<MGradeUnitModuleDubbingEntityRenJiao> Vedios;

}
