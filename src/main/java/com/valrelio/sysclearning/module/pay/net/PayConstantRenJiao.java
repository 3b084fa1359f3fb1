/*
 * Base hosts and relative API paths used to build service addresses for the payment and
 * course-activation calls.
 */
package com.valrelio.sysclearning.module.pay.net;

public class PayConstantRenJiao {

    public static final String ipAddress = "http://pay-service.example";

    /**
     * This and ipAddressTemp hold the same value but are separate constants, so changing one does
     * not change the other.
     */
    public static final String ipAddressWangHua = "http://learning-portal.example";

    public static final String ipAddressTemp = "http://learning-portal.example";

    public static final String GetCoupon = "/api/Ticket/GetUserTicketListByUserId";//获取优惠卷信息
    public static final String GetUserTicketByUserId = "/api/Ticket/GetUserTicketByUserId";//获取优惠卷信息

    /**
     * Holds the same path as VerifyCourseActivateKey below.
     */
    public static final String GetKey = "/CourseActivateAPI/API/CourseActivate/VerifyCourseActivateKey";
    public static final String Getpurchasenotes = "/xc/purchasenotes.html";
    public static final String PayVerifyCourseActivateKey = "/CourseActivateAPI/API/CourseActivate/PayVerifyCourseActivateKey";
    public static final String UseVerifyCourseActivateKey = "/CourseActivateAPI/API/CourseActivate/UseVerifyCourseActivateKey";
    /**
     * Unlike the paths around it, this one lacks the leading CourseActivateAPI segment.
     */
    public static final String UseVerifyCourseActivateKeyWangHua = "/API/CourseActivate/UseVerifyCourseActivateKey";
    public static final String VerifyCourseActivateKey = "/CourseActivateAPI/API/CourseActivate/VerifyCourseActivateKey";


}
