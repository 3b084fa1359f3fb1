/*
 * Shared network constants. ActionDoRenJiao builds request URLs by appending a path from this
 * class to ipAddress. Every path here starts with "/", so a base address must not end with one.
 * The class also holds payment, account, coupon and ticket paths, plus flags and a multiplier.
 */
package com.valrelio.sysclearning.module.speak.net;

public class SpeakNetConstantRenJiao {
	
	public final static float dureMultiple=1.5f;
	
	public final static String Version="V1";
	
	public final static boolean NoSounds=false;
	
	public final static String ipAddress="http://api.learning.example";
	public final static String zfIpAddress="http://api.learning.example";
	
	/**
	 * 获取模块下听说信息列表
	 */
	public final static String GetListenSpeakList="/api/HearResources/GetListenSpeakList";
	
	/**
	 * 用户在二级模块的得分情况/历史记录
	 */
	public final static String GetListenSpeakAchievement="/api/HearResources/GetListenSpeakAchievement";

	/**
	 * 提交用户的跟读情况
	 */
	public final static String SummitOralMarks="/api/HearResources/SummitOralMarks";
	
	/**
	 * 把文件服务器从临时变成永久的
	 */
	public final static String ConfirmFileID="/api/HearResources/ConfirmFileID";
	

	/**
	 * 购买会员保存订单
	 */
	public final static String GetOrderID="/api/Pay/GetOrderID";
	
	/**
	 * 将支付结果告知服务器信息
	 */
	public final static String PaySuccess="/api/Pay/PaySuccess";
	
	/**
	 * 获取订单详情
	 */
	public final static String GetOrderList="/api/Pay/GetOrderList";
	
	
	/**
	 * 查询用户的会员信息
	 */
	public final static String QueryUserCombo="/api/Account/QueryUserCombo";
	
	public final static String GetPayList = "/api/Pay/GetPayList";
	
	public final static String GetCoupon = "/api/Activity/GetCoupon";
	public final static String GetCouponStatus = "/api/Activity/GetCouponStatus";
	
	public final static String UseCoupon = "/api/Activity/UseCoupon";
	
	
	//根据课程Id获取订单
	public final static String GetTicketByCourseId = "/api/Ticket/GetTicketByCourseId";
	
	//获取所有会员的列表
	public final static String GetComboNew = "/api/Pay/GetComboNew";
	
	
	
    /**
     * 上传头像
     */
    public final static String UploadHeadPortrait="/UploadHandler.ashx";
    
    
    public final static String fileSercice="http://files.learning.example";

	
	/**
	 * 检查用户是否登录(用户的登录状态)
	 */
	public final static String CheckUserLoginState="/Api/Account/CheckUserLoginState?unum=";
}
