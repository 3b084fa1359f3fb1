package com.valrelio.sysclearning.module.pay.entity;

import java.io.Serializable;

/**
 *"CourseID": 课程课表号
 *"FeeName": 费用名称
 *"ModifyDate": 修改日期
 *"ModifyUser": 修改用户
 *"Month": 订购月份
 *"Discount": 折扣
 *"ImageUrl": 图片地址
 *"ComboTypeUseState": 0 不可用，1 可用
 */

public class PayOptionEntityRenJiao implements Serializable{
    public String CourseID;   //keyId
    public String FeeName;
    public String CreateDate;
    public String CreateUser;
    public String ModifyDate;
    public String ModifyUser;
    public String ID;
    public int PayCount;
    public String Time;
    public String ModularID;
    public int Month;
    public double FeePrice;
    public double Discount;
    public String ImageUrl;
    public int State;
    public int ComboType = 0;
    public boolean isSelect = false;
    /**
     * 小学的书籍选项应该为0 不可用
     */
    public int  ComboTypeUseState =0;
}
