/*
 * Score summary for one dubbing video, with score strings, an image URL string and a Students list
 * that starts empty. Each student entry carries user and video identity, time, study flag,
 * DubTimes and score as strings, plus isFirstNoLearn, which defaults to false.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MGradeUnitModuleDubbingDetailEntityRenJiao implements Serializable {
    public String HighestScore;
    public String LowestScore;
    public String AverageScore;
    public String ImgUrl;

    public ArrayList<MGradeUnitModuleDubbingDetailStudentEntity> Students=new ArrayList<>();

    public static class MGradeUnitModuleDubbingDetailStudentEntity implements Serializable{
        public String UserId;
        //看是否有学生是第一个，默认第一个为最高分
        public boolean isFirstNoLearn=false;
        public String UserName;
        public String UserImg;
        public String CreateTime;
        public String IsStudy;
        public String VedioId;
        public String VedioName;
        public String DubTimes;//配音人数
        public String Score;

    }
}
