/*
 * Coupon record read from the doGetYHMessage reply, with dates as "/Date(ms)/" strings. isOutDate
 * compares EndDate with netTime, or with sysTime when netTime is null, and isSameAppID checks
 * AppID.
 */
package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.Date;

public class YHMessageEntityRenJiao implements Serializable {


    public Date netTime;
    public String sysTime;

    public String EndDate;
    public String AppID;
    public String CreateTime;
    public String IsCoupon;
    public String ImgUrl;
    public String ID;
    public String Type;
    public String TicketName;
    public String OrderID;
    public String Price;
    public String CourseID;
    public String Status;
    public String UserID;
    public String StartDate;
    public String TickStatus;
    public String TicketID;
    public String ModularID;

}
