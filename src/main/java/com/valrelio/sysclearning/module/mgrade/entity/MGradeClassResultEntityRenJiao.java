/*
 * ClassList has no initializer, so it stays null until assigned. Each entry holds a class id, a
 * class name and a study flag.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生学习进度班级属性（代表单条的班级属性）
 */
public class MGradeClassResultEntityRenJiao implements Serializable {

    public ArrayList<LearnClassEntity> ClassList;

    public static class LearnClassEntity implements Serializable{
        public String Id;
        public String ClassName;
        public String IsStudy;
    }
}
