/*
 * Defines shared constants: integer status and event codes, small request codes, action strings
 * and key names, sound asset paths, and arrays of resource ids and module ids. Several arrays are
 * parallel, so their order matters. The personal-center icon and label arrays both have four
 * entries, and MODULAR_ID, MODULAR_DEFAULT_GIF and MODULAR_PRESSED_GIF each have seven, so an
 * index that is valid in one is valid in its partners. MODULAR_SOUND has only five paths.
 */
package com.valrelio.sysclearning.utils;

import com.ixvolio.syslearning.R;

/**
 * 常量定义
 *
 */
public class ConstantRenJiao {
    /**
     * Codes in this group share the 0x100000 base (1048576), which keeps them apart from small
     * codes such as GET_DATA. Every hex value in the class is distinct, so a switch over them can
     * tell each one apart.
     */
    public static final int REQUEST_POST_SUCCESS = 0x100001; // post请求成功
    public static final int REQUEST_POST_FAILED = 0x100002; // post请求失败
    public static final int REQUEST_CONNECT_ERROR = 0x100003; // 连接出错
    public static final int REQUEST_ANALYSIS_ERROR = 0x100004; // 解析异常
    public static final int OPERATE_SELECT_EDITION = 0x100005; // 选择版本
    public static final int GET_EDITION_LIST = 0x100006;
    /**
     * The only code in this group outside the 0x1000xx range; it equals 2.
     */
    public static final int GET_DATA = 2;


    public static final int POST_COURSE_LIST = 0x100007; // 课本列表

    public static final int ACCOUNT_MANAGER_SELECTOR = 0x100008; // 个人中心选择
    public static final int ACCOUNT_MANAGER_MODIFY_NICKNAME = 0x100009; // 账号管理修改昵称
    /**
     * The hex numbering jumps here: 0x100009 is 1048585, but 0x100010 is 1048592, so 0x10000A to
     * 0x10000F are unassigned. Check any new code against the full list, not just the last number.
     */
    public static final int ACCOUNT_MANAGER_MODIFY_PASSWORD = 0x100010; // 账号管理修改密码
    public static final int ACCOUNT_MANAGER_MODIFY_PHONE = 0x100011; // 账号管理修改电话号码

    public static final int MAIN_MODULE_LIST = 0x100012; // 主页模块列表
    public static final int MAIN_PERSONAL_CENTER = 0x100013; // 主页个人中心
    public static final int MAIN_ADD_COURSE = 0x100014; // 选择课本
    /**
     * Declared out of numeric order: DOWNLOAD_START_UNZIP below is 0x100015, one less than this.
     */
    public static final int DOWNLOAD_UNZIP_RESULT = 0x100016; // 下载解压结果
    public static final int DOWNLOAD_START_UNZIP = 0x100015; // 开始解压
    public static final int DOWNLOAD_NOT_WIFI = 0x100017; // 不是wifi环境
    public static final int UNZIP_NO_SPACE = 0x100018; // 文件空间不足
    public static final int DOWNLOAD_NOT_NETWORK = 0x100019; // 网络异常
    /**
     * The listenever codes 0x100040 to 0x100043 sit apart from the sequence, which resumes at
     * 0x100020 below.
     */
    public static final int LISTEN_EVER_PLAY = 0x100040; // listenever播放
    public static final int LISTEN_EVER_STOP = 0x100041; // listenever暂停
    public static final int LISTEN_EVER_TIMER = 0x100042; // listenever播放达到计时数量
    public static final int LISTEN_EVER_PLAY_FAILED = 0x100043; // listenever播放失败
    public static final int PAGELAYOUT_DRAW_FRAME = 0x100020; // 翻译书框选课文
    public static final int PAGELAYOUT_REMOVE_FRAME = 0x100021; // 翻译书去掉框选的课文
    public static final int AUTO_READING_ALL_PAGE = 0x100022; // 自动跟读所有课文
    public static final int READING_TURN_PAGE = 0x100023; // 跟读翻页
    public static final int INTERRUPT_READING_ALL_PAGE = 0x100024; // 自动跟读时点击暂停
    public static final int SYSTEM_SETTING_CLEAR_CACHE = 0x100025; // 清除缓存
    public static final int SYSTEM_SETTING_LOGIN_OUT = 0x100026; // 退出登录
    public static final int REQUEST_CONNECT_RESTART = 0x100027; // 连接重新开始

    public static final int LOAD_POINT_READ_SUCCESS = 0x100031; // 点读界面加载数据成功
    public static final int LOAD_POINT_READ_FAILED = 0x100032; // 点读界面加载数据失败
    public static final int LOAD_POINT_REFRESH_TITLE = 0x100033; // 点读界面刷新标题

    public static final int SEARCH_CLASS = 0x100034; // 搜索班级
    public static final int SHOW_CLASS = 0x100035; // 显示异校班级信息

    public static final int DIALOG_BUTTON_CPNFIRM = 0x100036; // dialog确定按钮
    public static final int DIALOG_BUTTON_INPUT = 0x100037; // dialog输入框

    public static final int BOUNDING_SUCCESS = 0x100038; // Dialog绑定班级成功
    /**
     * 0x100030 fills the slot below 0x100031; 0x100028 and 0x100029 are not assigned.
     */
    public static final int DOWNLOAD_NOT_WIFI_CANCEL = 0x100030; //Dialog取消
    public static final int DOWNLOAD_NO_SPACE = 0x100044; //空间不足

    public static final int EXIT_SUISHENTING_MODULE = 0x100039; // 退出随身听模块

    /**
     * CAN_PLAY (0x100046) and STOP_PLAY (0x100045) are the two highest codes, so the next free
     * value above them is 0x100047.
     */
    public static final int CAN_PLAY = 0x100046; // 可以播放
    public static final int STOP_PLAY = 0x100045; // 停止播放

    /**
     * Action strings scoped by the action.listenever prefix.
     */
    public static final String ACTION_LISTENEVER_COUNT_DOWN = "action.listenever.COUNT_DOWN";
    public static final String ACTION_LISTENEVER_PLAYBUTTON_STATE = "action.listenever.playbutton.state";
    public static final String ACTION_LIATENEVER_REFRESH_TRUMPET = "action.listenever.refresh.trumpet";

    /**
     * LISTENEVER_MODEL and listeneverModel hold the same string, so either name reads or writes
     * the same key.
     */
    public static final String LISTENEVER_MODEL = "listeneverModel";
    public static final String listeneverModel = "listeneverModel";
    public static final String listeneverStairIndex = "listeneverStairIndex";
    public static final String listeneverSecondaryIndex = "listeneverSecondaryIndex";
    public static final String listeneverTimer = "listeneverTimer";

    public static final String ACTIVITY_URL = "ACTIVITY_URL";
    /**1表示开启背景音,0表示关闭背景音**/
    public static final String IS_BG_MUSIC = "isBgMusic";
    public static final String LARGE_MODULE_NAME = "largeModuleName";
    public static final String MODULE_NAME = "moduleName";

    /**
     * 背景音乐及音效
     */
    public static final String SOUND_MAIN_BACKGROUND = "soundEffect/bg.mp3";
    /**
     * Asset-relative paths under soundEffect/, with no leading slash.
     */
    public static final String SOUND_ADD_COURSE = "soundEffect/add.mp3";
    public static final String SOUND_MODULAR_DOWNLOADED = "soundEffect/downloaded.mp3";


    /**
     * 用户协议类型
     */
    public static final String YHVersion = "V1";

    //选择课本图标
    public static final int[] SELECT_COURSE_DRAWABLES = {
            R.drawable.icon_select_course_anchor,
            R.drawable.icon_select_course_crab,
            R.drawable.icon_select_course_fish, R.drawable.icon_select_course_star,
            R.drawable.icon_select_course_whale,

    };

    //個人中心列表
    public static final int[] PERSONAL_CENTER_LIST_ICON = {
            R.drawable.bg_img_account_manager,
            R.drawable.bg_img_change_course,
            R.drawable.bg_img_order_history,
            R.drawable.bg_img_system_setting
    };

    /**
     * Parallel to PERSONAL_CENTER_LIST_ICON: both have four entries in the same order, so index i
     * gives the icon and label of the same row. Adding a row means adding to both arrays.
     */
    public static final int[] PERSONAL_CENTER_LIST_STR = {
            R.string.str_account_manager,
            R.string.str_change_course,
            R.string.str_order_history,
            R.string.str_system_setting
    };

    /**
     * Three labels, with no matching icon array.
     */
    public static final int[] ACCOUNT_MANAGER_LIST_STR = {
            R.string.str_nick_name,
            R.string.str_modify_password,
            R.string.str_modify_phone,
    };

    public static final int[] SYSTEM_SETTING_STR = {R.string.str_current_version,
            R.string.str_clear_cache, R.string.str_background_music, R.string.str_renjiao_isn};

    //頁面跳轉需要對應模塊的id
    public static final String[] MODULAR_ID = {"51", "52", "60", "58",
            "66", "63", "62"};


    public static final String START_PAGE = "startPage";
    public static final String END_PAGE = "endPage";


    /**
     * Request codes that are distinct from each other (IMAGE_OPEN 1, TAKE_PHOTO 3,
     * BUNDLE_CLASS_REQUEST_CODE 4); 2 is unused among them, though GET_DATA also equals 2.
     */
    public final static int TAKE_PHOTO = 3;
    public final static int IMAGE_OPEN = 1;
    public final static int BUNDLE_CLASS_REQUEST_CODE=4;

    /**
     * LARGE_MODULAR_IDS and MODULAR_IDS together hold exactly the seven ids in MODULAR_ID with no
     * overlap: four large and three ordinary. UNZIP_MODULAR_IDS holds "58", one of the ordinary
     * ids, so keep this split in step with MODULAR_ID.
     */
    public static final String[] LARGE_MODULAR_IDS = {"51", "66", "63", "62"};
    public static final String[] MODULAR_IDS = {"52", "60", "58"};
    public static final String[] UNZIP_MODULAR_IDS ={"58"};
    //模块点击默认状态背景图片
    public static final int[] MODULAR_DEFAULT_GIF = {R.drawable.bg_module_talking_default,
            R.drawable.bg_module_dub_default,
            R.drawable.bg_module_speak_default_renjiao, R.drawable.bg_module_suishenting_default,
            R.drawable.bg_module_suishenting_default, R.drawable.bg_module_huodongshouce_default,
            R.drawable.bg_module_53ttl_default};

    //模块点击压下状态背景图片
    public static final int[] MODULAR_PRESSED_GIF = {R.drawable.bg_module_talking_pressed,
            R.drawable.bg_module_dub_pressed,
            R.drawable.bg_module_speak_pressed_renjiao, R.drawable.bg_module_suishenting_pressed,
            R.drawable.bg_module_suishenting_pressed,
            R.drawable.bg_module_huodongshouce_pressed, R.drawable.bg_module_53ttl_pressed};

    /**
     * app音效
     */
    public static final String[] MODULAR_SOUND = {"soundEffect/point_reading.mp3",//点读
            "soundEffect/interesting_dub.mp3",//趣配音
            "soundEffect/word_study.mp3",//单词巩固
            "soundEffect/exercise.mp3", "soundEffect/53_ttl.mp3"};//练习册 高调(53ttl)
}
