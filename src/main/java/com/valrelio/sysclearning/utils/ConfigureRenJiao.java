/*
 * Holds the app's static configuration: build flags, service base addresses and the endpoint URLs
 * built from them, storage paths under external storage, and string keys and file names. The
 * derived constants are computed once, during class initialization, in declaration order, so each
 * base value must be declared above anything built from it. Four navigation helpers and the proxy
 * accessor pass an action name and their arguments to UtilsRenJiao.BuildAction, so what each one
 * does depends on how BuildAction handles that name.
 */
package com.valrelio.sysclearning.utils;

import android.os.Environment;

import com.peldevia.paypkg.application.ApplicationProxyer;

import java.io.File;

public class ConfigureRenJiao {
	public static final Boolean isTestNet = false; // 上线的时候需要改为false
	public static final Boolean isTestProgram = false; // 打印测试调试信息,上线的时候需要改为false
	/**
	 * Unlike the neighboring flags this one is not final, so it can be switched at runtime. DEBUG
	 * and isneedPay are primitive compile-time constants that are inlined into the classes that
	 * read them, so changing them means recompiling those classes; the final Boolean wrappers are
	 * read at runtime instead.
	 */
	public static Boolean isEDebug = false;
	public static final boolean DEBUG =false;
	public static final boolean isneedPay = true;
	public static final String RECOMMEND_FRIEND_URL  = "http://www.learning.example/downloadList.html?from=timeline";

	/**
	 * Forwards the varargs array unchanged, with the action name as the first argument; the other
	 * goto helpers follow the same pattern with their own names.
	 */
	public static void gotoRJYXDiandu(Object... objects) {
		UtilsRenJiao.BuildAction("gotoRJYXDiandu", objects);
	}

	public static void gotoRJYXQuPeiYin(Object... objects) {
		UtilsRenJiao.BuildAction("gotoRJYXQuPeiYin", objects);
	}

	public static void gotoRJYXSuiShenTing(Object... objects) {
		UtilsRenJiao.BuildAction("gotoRJYXSuiShenTing", objects);
	}

	public static void gotoRJYXLianXiCe(Object... objects) {
		UtilsRenJiao.BuildAction("gotoRJYXLianXiCe", objects);
	}

	/**
	 * Passes the name "geProxyertInstance", which differs from this method's name, and casts
	 * BuildAction's result; a result that is neither an ApplicationProxyer nor null raises
	 * ClassCastException here.
	 */
	public static ApplicationProxyer getProxyertInstance(Object... objects) {
		return (ApplicationProxyer) UtilsRenJiao.BuildAction(
				"geProxyertInstance", objects);
	}
	
	
	/**
	 * A key name rather than a setting value: the string equals the constant's own name.
	 */
	public static final String IsEnableOss="IsEnableOss";
	/**
	 * AppId_WX and AppID are not final, so code can reassign them at runtime; any code that
	 * already copied the old value keeps it.
	 */
	public static String AppId_WX="YOUR_WX_APP_ID";
	
	public static String AppID="YOUR_APP_ID";
	public static final String FilmUrlAddress = "http://film.learning.example";
	/**
	 * Evaluated once when the class loads, as the external storage path plus a trailing separator.
	 * Although it is not final, reassigning it later does not move folder_Root or the other
	 * folders, because those were built from its value at load time.
	 */
	public static String ROOT_DIRECTORY = Environment
			.getExternalStorageDirectory() + File.separator;
	/**
	 * ipAddress and ActIpAddress hold the same host; most endpoints below are built from
	 * ipAddress.
	 */
	public static final String ipAddress = "http://api.learning.example";
	public static final String ActIpAddress = "http://api.learning.example";
	public static final String ActSysIpAddress = "http://sys.learning.example";
	public static final String TtlAddress = "http://ttl.learning.example";
	public static final String fileSercice = "http://file.learning.example";
	/**
	 * Joined with File.separator, which is '/' on Android, so the URL ends in
	 * SynchronousStudy/UpLoadFile/ and a file name can be appended directly.
	 */
	public static final String OSSURL = "http://cdn.learning.example" + File.separator + "SynchronousStudy/UpLoadFile"
			+ File.separator;
	/**
	 * 获取版本升级信息接口 /api/ApplicationVersion/GetNewVersions
	 */
	public static final String GetNewVersions = ipAddress
			+ "/api/ApplicationVersion/GetNewVersions";
	/**
	 * APP版本标识
	 */
	public static final String AppSuffix = "YouXue";
	public static final String AppLogin = ipAddress + "/api/Account/FZAppLogin";
	public static final String AppRegister = ipAddress
			+ "/api/Account/FZAppRegister";
	public static final String AppResetPassWord = ipAddress
			+ "/api/Account/FZAppResetPassWord";
	public static final String AppModifyPassWord = ipAddress
			+ "/api/Account/AppModifyPassWord";
	public static final String AppLoginOut = ipAddress
			+ "/api/Account/AppLoginOut";
	public static final String AppCheckUserState = ipAddress
			+ "/api/Account/AppCheckUserState";

	/**
	 * 获取folderName
	 */
	public static final String folderName = "STUDY_SZ_DEMO";

	/**
	 * 资源文件类
	 */
	public static final String folder_Root = ROOT_DIRECTORY + "YouxueLearning"
			+ File.separator;
	/**
	 * Each folder path ends with a separator so file names can be appended. With an external
	 * storage directory of /sdcard, ROOT_DIRECTORY is /sdcard/ and folder_Res is
	 * /sdcard/YouxueLearning/Res/.
	 */
	public static final String folder_Res = folder_Root + "Res" + File.separator;
	public static final String folder_Temp = folder_Root + "Temp" + File.separator;
	/**
	 * Nested one level deeper, under Res rather than directly under the root.
	 */
	public static final String folder_Active = folder_Res + "Active" + File.separator;
	public static final String folder_Portrait = folder_Root + "Portrait" + File.separator;
	public static final String folder_cache = folder_Root + "Cache" + File.separator;

	/**
	 * Full file paths inside the Res folder, unlike the bare names further down.
	 */
	public static final String file_dub_drafts = folder_Res + "dub_drafts.json";
	public static final String file_dub_share_img = folder_Res + "share_v2.png";
	/**
	 * A relative segment with no root prefix; it has to be appended to a base directory before
	 * use.
	 */
	public static final String FOLDER_RECORD = "record" + File.separator;
	/**
	 * 数据库文件
	 */
	public static final String folder_db = folder_Root + "db" + File.separator;;

	/**
	 * 账号管理相关参数
	 */
	public static final String userType = "UserType";
	/**
	 * From here the strings are key names whose values spell the field they name; for example,
	 * userID is "UserID".
	 */
	public static final String userID = "UserID";

	public static final String userName = "UserName";
	public static final String trueName = "TrueName";
	public static final String passWord = "PassWord";
	public static final String nickName = "NickName";
	public static final String userImage = "UserImage";
	public static final String userNum = "UserNum";
	public static final String classNum = "ClassNum";
	public static final String telePhone = "TelePhone";
	public static final String shareNum = "ShareNum";
	public static final String currEditionName = "CurrentEditionName";
	public static final String currCourseName = "CurrentCourseName";
	public static final String currEditionID = "CurrentEditionID";
	public static final String currCourseID = "CurrentCourseID";
	public static final String currElectronicVersion = "ElectronicVersion";
	public static final String currDianDuPosition = "CurrDianDuPosition";
	/**
	 * These index keys use lower-camel values, unlike the capitalized keys above, so any code that
	 * reads the same key must match the exact string.
	 */
	public static final String currListenStairIndex = "currListenStairIndex";
	public static final String currListenSecondyIndex = "currListenSecondyIndex";
	public static final String currStairIndex = "currStairIndex";
	public static final String currSecondaryIndex = "currSecondaryIndex";
	/**
	 * 头像、分享图文
	 */
	public static final String file_portrait = "portrait.jpg";
	/**
	 * Bare file names without a directory; file_dub_share_img above is the same share_v2.png name
	 * already joined to folder_Res.
	 */
	public static final String img_share_default = "share_v2.png";
	public static final String img_share_assets = "share.png";

	public final static String ModifyPhoneCode = ipAddress + "/api/Account/ModifyPhoneCode"; //获取验证码
	public final static String DecidePhoneCode = ipAddress + "/api/Account/DecidePhoneCode";
	public final static String GetClassInfor = ipAddress + "/api/ClassInfo/GetClassInfor";//异校用户的班级信息
	public final static String GetUserSchoolAndClass = ipAddress + "/api/ClassInfo/GetUserSchoolAndClass";//同校用户的班级信息
	public final static String BundleUserAndClass = ipAddress + "/api/ClassInfo/BundleUserAndClass";//绑定用户和班级
	public final static String SendShortMessages = ipAddress + "/api/Account/FzSendMessages";
	public final static String GetCouponStatus = ipAddress + "/api/Activity/GetCouponStatus";//获取优惠券的使用状态
	public final static String UpdateUsers = ipAddress + "/api/Account/UpdateUsers";//更新用户信息
	public final static String QueryUserCombo = ipAddress + "/api/Account/QueryUserCombo";
	public final static String GetExerciseBookInfo = ipAddress + "/api/Course/GetExerciseBookInfo";//获取练习册的版本更新信息
	/**
	 * These two use TtlAddress rather than ipAddress, under the /Api/Question path.
	 */
	public final static String GetUpdatedResource = TtlAddress + "/Api/Question/GetUpdatedResource";
	public final static String GetLatestResource = TtlAddress + "/Api/Question/GetLatestResource";
	public final static String QueryCourse = ipAddress + "/api/Course/QueryCourse"; /// 检测当前课本是否过时

	/**
	 * A page address (.aspx) rather than an /api endpoint.
	 */
	public static final String GetShareAppLoad = ipAddress+"/ShareApp/ShareApp.aspx";
	public static final String AddOpenMessageNumber = ipAddress + "/api/MessagePush/AddOpenMessageNumber"; // 消息推送
	public static final String GetNotificationMessage = ipAddress + "/api/MessagePush/GetNewMessage"; // 获取消息推送
	public static final String MessageList = ipAddress + "/api/MessagePush/MessageList"; // 获取消息推送


	/**
	 * 运营人员后台数据接口
	 */
	public static final String GetUserUseTimeTest = ipAddress+"/api/VedioInfo/GetUserUseTime";//视频使用次数打点
	public static final String GetExerciseBookUpdate = ipAddress+"/api/Course/GetExerciseBookUpdate";
	public static final String AddUserFeedback = ipAddress + "/api/ApplicationVersion/AddUserFeedback"; // 用户意见反馈

	/**
	 * The DataHand endpoints use the /Api/ segment capitalized as written, which differs from the
	 * /api/ paths above.
	 */
	public static final String GetPointReadAssetsWithBookID = ipAddress+"/Api/DataHand/GetPointReadAssetsWithBookID";///////获取点读资源数据
	public static final String GetCourseList = ipAddress + "/Api/DataHand/GetCourseList"; // 获取教材列表

	public static final String CheckCourseUpdate = ipAddress + "/api/Course/CheckCourseUpdate"; // 检查课本更新状态

	public static final String GetEditionList = ipAddress + "/Api/DataHand/GetEditionList"; // 获取版本列表
	/**
	 * The constant name differs from its path, which ends in
	 * GetModuleConfigurationByFirstIDSecondID.
	 */
	public static final String GetModularList = ipAddress + "/Api/DataHand/GetModuleConfigurationByFirstIDSecondID"; // 获取模块列表
	public static final String GetModularLatestVersion = ipAddress + "/Api/DataHand/GetModularLatestVersion"; // 获取模块最新版本信息
	public static final String GetModularUpdate = ipAddress + "/Api/DataHand/GetModularUpdate"; // 获取模块更新信息
	public static final String GetCatalogueLists = ipAddress + "/Api/DataHand/GetCatalogueLists"; // 获取目录获取接口
	public static final String GetBookResources = ipAddress + "/api/HearResources/GetBookResources";//听虫获取资源接口

	/**
	 * Bare file names and key names; callers combine the file names with a folder path.
	 */
	public static final String CATALOGUE_JSON_NAME="catalogue.json";
	public static final String DIANDU_TRANSLATE_JSON="reciteTranslate.json";
	public static final String CRASH_BUG_LOG = "SyscLearning_Bug_Logs";
	public static final String notificationMessageID = "notificationMessageID";
	public static final String channelCount = "channelCount";
	public static final String currStairID = "CurrStairID";
	public static final String firstStairID = "FirstStairID";
	public static final String currStairTitle = "CurrStairTitle";
	public static final String currSecondaryID = "CurrSecondaryID";
	public static final String currSecondaryTitle = "CurrSecondaryTitle";
	public static final String clearCache = "clearCache";
	public static final String ingroeEndAssignmentReportBottomFuction="ingroeEndAssignmentReportBottomFuction";//批注报告首页底部隐藏控制
    public static final String ingroeUIPay="ingroeUIPay";//是否强制收费

	public static final String TINGDU_JSON = "td_config.json";//听读配置文件名

	public static final String viewClass="teacherViewClass";

	public static final String pageConfigsJson="pageConfigs.json";//配置文件
}
