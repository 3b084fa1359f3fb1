/*
 * Int codes for voice playback, evaluation, countdowns, dialogs, and homework fetching, saving and
 * submitting, plus the recordings folder name. Each int code holds a different value, so one code
 * can never be taken for another.
 */
package com.zalrino.sunnytask.config;

/**
 * Every int lies between 0x1111110 and 0x1111149; 0x1111111, 0x1111117 and 0x1111119 are unused,
 * and a new code should take a value not listed here.
 */
public class Values {
    /**
     * 播放指定目录下的录音文件
     */
    public final static int VOICE_PLAY_EXERCISE_TYPE1 = 0x1111110;
    /**
     * 停止录音
     */
    public final static int STOP_EVALUATE_EXERCISE = 0x1111114;
    /**
     * 播放录音文件指定目录下的录音文件（不存在跳过） 播放二次题目录音文件
     */
    public final static int VOICE_PLAYBACK_EXERCISE_TYPE1 = 0x1111113;
    /**
     * 播放评测页面是否开始评测
     */
    public final static int VOICE_EVALUATE_EXERCISE_TYPE1 = 0x1111112;
    /**
     * 播放完成，重新跳转到评测页面开始评测，计时一分钟
     */
    public static final int START_EVALUATE_EXERCISE_TYPE2 = 0x1111115;
    /**
     * 播放一次题目录音文件
     */
    public final static int VOICE_PLAY_EXERCISE_TYPE2 = 0x1111116;
    /**
     * 播放放弃通知
     */
    public final static int VOICE_PLAY_EXERCISE_CANCEL = 0x1111141;
    /**
     * 播放自言自语
     */
    public final static int VOICE_PLAY_EXERCISE_TALK = 0x1111133;
    /**
     * 播放消息
     */
    public final static int VOICE_PLAY = 0x1111144;
    /**
     * 学生个人信息，个人星星实况信息的反馈结果（根据存储策略）
     */
    public static final int HOMEWORK_GET_USER_STARS = 0x1111131;
    /**
     * Follows HOMEWORK_GET_USER_STARS with the next value, reporting success for the same
     * star-data request.
     */
    public static final int HOMEWORK_GET_USER_STARS_SUCCESS = 0x1111132;
    /**
     * 点击题目列表提交作业，播放自言自语
     */
    public final static int VOICE_PLAYBACK_EXERCISE_TYPE2 = 0x1111140;
    /**
     * 评测结果（重做评测一次）
     */
    public static final int HOMEWORK_EVALUATE_RESULT_TYPE1 = 0x1111142;//评测反馈结果
    /**
     * 评测结果（重做评测二次，上传评测结果）
     */
    public static final int HOMEWORK_EVALUATE_RESULT_TYPE2 = 0x1111143;
    /**
     * 保存学生错词的返回结果
     */
    public static final int HOMEWORK_SAVE_STU_WORNGQUE_TYPE1 = 0x1111149;
    /**
     * 保存数据错误
     */
    public static final int HOMEWORK_SAVE_READRECORD_TYPE1 = 0x1111145;
    /**
     * 评测错误
     */
    public static final int HOMEWORK_ERROR_TYPE1 = 0x1111146;
    /**
     * 无评测数据评测一次不做操作
     */
    public static final int HOMEWORK_ERROR_STOP = 0x1111147;
    /**
     * 评测超时
     */
    public static final int HOMEWORK_ERROR_TIMEOUT = 0x1111148;
    /**
     * 处于评测页面，依然播放音频时，显示倒计时弹框
     */
    public static final int VOICE_EVALUATE_COUNTDOWN_TYPE1 = 0x1111136;
    /**
     * Second countdown variant, one above VOICE_EVALUATE_COUNTDOWN_TYPE1.
     */
    public static final int VOICE_EVALUATE_COUNTDOWN_TYPE2 = 0x1111137;
    /**
     * 对于出现评测弹框，点击语音播放，取消倒计时
     */
    public static final int VOICE_COUNTDOWN_CANCEL = 0x1111138;
    /**
     * Cancel code paired with the type 2 countdown, one above VOICE_COUNTDOWN_CANCEL.
     */
    public static final int VOICE_COUNTDOWN_CANCEL_TYPE2 = 0x1111139;
    /**
     * 隐藏Dialog
     */
    public static final int HOMEWORK_DISMISS_DIALOG = 0x1111135;
    /**
     * 显示加载圈
     */
    public static final int HOMEWORK_LOADING_DIALOG = 0x1111134;
    /**
     * 提交作业成功的反馈结果
     */
    public static final int HOMEWORK_SUBMIT_TASK_SUCCESS = 0x1111130;

    /**
     * 题目列表分发二次题目数据(仅type=2时，请求成功手动发送，不走模板代码)
     */
    public static final int ARRANGE_HOMEWORK_TASK_PLUS = 0x1111127;
    /**
     * 题目列表提交题目答案
     */
    public static final int HOMEWORK_SUBMIT_TASK = 0x1111125;
    /**
     * 保存二次作业返回的results
     */
    public static final int FINISH_HOMEWORK_TASK_ADD = 0x1111128;
    /**
     * 保存二次原始数据成功
     */
    public static final int HOMEWORK_SAVE_STATE_SUCCESS = 0x1111129;
    /**
     * 分发完作业准备保存二次及以后的原始数据
     */
    public static final int ARRANGE_HOMEWORK_TASK_ADD = 0x1111126;
    /**
     * 当前正在做的作业的位置
     */
    public static final int CURRENT_INDEX_EXERCISE = 0x1111118;
    /**
     * 保存教辅作业的状态
     */
    public static final int HOMEWORK_SAVE_STATE = 0x1111123;

    /**
     * Requests questions by task ID; kept apart from GET_QUESTIONS_BY_ID below, which has a
     * different value.
     */
    public static final int GET_QUESTIONS_BY_TASK_ID = 0x1111124;
    public static final int GET_QUESTIONS_BY_ID = 0x1111122;
    /**
     * 结束当前的Module页面
     */
    public static final int FINISH_MODULE_ACTIVITY = 0x1111121;
    /**
     * Question-count code, the lowest value in the 0x1111120 block.
     */
    public static final int ARRANGE_QUESTION_COUNT = 0x1111120;
    /**
     * 录音文件所在目录
     */
    public static final String RECORD_FOLDER = "/Record/";
}
