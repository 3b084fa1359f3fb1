/*
 * Collects the dubbing service endpoints as static strings. Most are path fragments that callers
 * join onto HTTP_HEAD. The image, upload and playback entries are complete URLs, and CODELOGIN and
 * GETCODE are already prefixed with HTTP_HEAD. The grouped sections cover dubbing lists and likes,
 * the Halloween activity, the math activity and class-circle membership.
 */
package com.valrelio.sysclearning.dub.utils;

/**
 * 调用接口的地址
 *
 */

public class HttpLocRenJiao {
    /**
     * The fields are non-final, and CODELOGIN and GETCODE take HTTP_HEAD's value during class
     * initialization, so reassigning HTTP_HEAD later changes only the paths that callers join
     * themselves.
     */
    public static String HTTP_HEAD="http://api.dubapp.example";
    //获取配音详情列表
    public static String MODEL_LIST="/api/VedioInfo/GetVideoInforList";
    //图片获取的头
    public static String IMG_HEAD="http://storage.dubapp.example/GetFiles.ashx?FileID=";
    //获取列表
    public static String GETLIST="/api/VedioInfo/VideoRankingInfo";
    //判断是否已点赞
    public static String IsZan="/api/VedioInfo/SelectPraise";
    //点赞
    public static String ZAN="/api/VedioInfo/AddNumberOfOraise";
    //取消点赞
    public static String DELZAN="/api/VedioInfo/DeleteNumberOfOraise";
    //发送名单
    public static String SEND="/api/VedioInfo/GetVideoList";
    //删除名单
    public static String DELLIST="/api/VedioInfo/UpdateVedioInfo";
    //获取已发送名单
    public static String SENDED="/api/VedioInfo/VideoAchievementInfo";
    //上传图片
    public static String UPLOAD_IMG="http://storage.dubapp.example/UploadHandler.ashx";
    //上传文件
    public static String UPLOAD_FILE="http://storage.dubapp.example/UploadHandler.ashx";
    //提交新的视频信息
    public static String INSTER ="/api/VedioInfo/InsertVideoInfo";
    //播放视频的地址
    public static String PLAYMP4="http://media.dubapp.example/";
//-------------万圣节-----------
    //获取列表详情
    public static String HALLOWEENLIST="/api/ActiveVideoInfo/GetActiveVideoInforList";
    //更新版本
    public static String DOWNLOAD="/api/ActiveVideoInfo/GetModularLatestVersion";


//    ----玩转数学---
    //获取数据
    public static String ACTIONLIST="/api/ActiveVideoInfo/GetActiveRecord";
    //获取广场数据
    public static String SQUARELIST="/api/ActiveVideoInfo/GetSquareRecord";
    //登录接口
    public static String CODELOGIN=HTTP_HEAD+"/api/ClassInfo/MobilePhone";
    //获取验证码
    public static String GETCODE=HTTP_HEAD+"/api/Account/SendShortMessages";
	//获取用户信息
	public static String GETCLASSINFO="/api/BanJiQuan/GetUserInfo";
	//加入班级
	public static String ADDCLASS="/api/BanJiQuan/StudentAddClass";
	//同学录
	public static String GETCLASS="/api/BanJiQuan/GetStuList";

}
