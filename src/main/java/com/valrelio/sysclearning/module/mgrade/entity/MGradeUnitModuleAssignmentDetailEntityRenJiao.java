/*
 * Score summary for one assignment, with highest, lowest and average scores kept as strings and a
 * Students list that starts empty. Each student entry holds identity, time, study flag and answer
 * data, plus isFirstNoLearn, which defaults to false.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MGradeUnitModuleAssignmentDetailEntityRenJiao implements Serializable {
    public String HighestScore;
    public String LowestScore;
    public String AverageScore;

    public ArrayList<MGradeUnitModuleAssignmentDetailStudentEntity> Students=new ArrayList<>();

    public static class MGradeUnitModuleAssignmentDetailStudentEntity implements Serializable{
        public String UserId;
        public String ShowName;
        public String CreateTime;
        //看是否有学生第一个没有答题， 因为排序问题，默认第一个学生肯定是答题最好的
        public boolean isFirstNoLearn=false;
        public String IsStudy;
        public String AnswerNum;//正确题数
        public String StuCatID;//答题内容id
        public String Score;    //正确率
        public String UserImg;

    }
}
