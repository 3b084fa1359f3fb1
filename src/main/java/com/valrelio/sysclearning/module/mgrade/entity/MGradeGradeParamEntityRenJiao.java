/*
 * Flat Serializable bundle of book, class, catalogue, module, video and user fields. Every value,
 * counts included, is a String, so callers must parse any number themselves.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;

public class MGradeGradeParamEntityRenJiao implements Serializable {

    public String BookId;
    public String BookName;
    public String ClassId;
    public String ClassName;
    public String ClassNum;
    public String FirstTitleID;
    public String SecondTitleID;
    public String CatalogID;
    public String Catalague;
    public String CatalogName;
    public String ModuleId;
    public String ModuleName;
    public String QuestionNum;
    public String VedioName;
    public String VideoNumber;
    public String UserId;
    public String StudentCount; //年级里所有班级的人数
    public String StudyStudentCount; //年级里所有班级学习的人数


}
