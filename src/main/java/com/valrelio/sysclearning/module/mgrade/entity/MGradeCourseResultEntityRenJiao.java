/*
 * CourseList is package-private and not initialized, so it is null until code in this package or
 * deserialization sets it. Each entry stores its values as strings.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生学习进度课本属性
 */
public class MGradeCourseResultEntityRenJiao implements Serializable {

    ArrayList<LearnCourseEntity> CourseList;


    public static class LearnCourseEntity implements Serializable {

        /**
         * 课本id
         */
        public String BookId;

        /**
         * 课本名称
         */
        public String BookName;

        /**
         * 学习状态  0:全部没学习   1:部分学习   2:全部学习完了
         */
        public String IsStudy;
    }
}
