package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;

/**
 * Server reply for the role and first-login check.
 */
public class GradeJudgeBeanRenJiao implements Serializable {
    //UserType  1:代表教师  0：代表学生
    //IsLogState  1:登陆过  0：没有登陆过
    String UserType;
    String IsLogState;

}
