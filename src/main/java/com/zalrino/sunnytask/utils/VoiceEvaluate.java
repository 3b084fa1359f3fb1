/*
 * Wraps a spoken-evaluation SDK session. A shared instance keeps the Context and the SDK callback,
 * and evaluate either starts a session with a config built by getCfg or, if one is running, stops
 * it. The callback must be set with setCallback before evaluate, because it is handed to the SDK
 * when the session starts. parseJsonResult turns the SDK's JSON result into an
 * EvaluateResultRenJiao, and onlineSDKError maps an SDKError category to a toast.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceEvaluate {
    private static final String TAG = "VoiceEvaluate";
    /**
     * Shared instance, created on the first getVoiceEvaluate call.
     */
    static VoiceEvaluate voiceEvaluate;

    private Context context;

    private FileOutputStream audioFileOut;

    /**
     * Sets the stream to null after closing, so repeated calls do nothing; a close failure is
     * printed and the stream is still dropped.
     */
    public void closeFileOut(){
        if (audioFileOut != null){
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static VoiceEvaluate getVoiceEvaluate(Context context) {
        if (voiceEvaluate == null) {
            voiceEvaluate = new VoiceEvaluate(context);
        }
        return voiceEvaluate;
    }

    public VoiceEvaluate(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize() {
    }

    private IOralEvalSDK.ICallback callback = null;

    public void setCallback(IOralEvalSDK.ICallback callback) {
        this.callback = callback;
    }

    public IOralEvalSDK.ICallback getCallback() {
        return callback;
    }

    /**
     * The running SDK session, or null when none is active; its state decides whether evaluate
     * starts or stops.
     */
    IOralEvalSDK _oe;

    public void stopIOralEvalSDK() {
        if (_oe != null) {
            _oe.stop();
            // Clearing the field lets the next evaluate call start a fresh session.
            _oe = null;
        }
    }

    private float _scoreAdjuest = 1.6f;

    private String serviceType = "A";

    /**
     * The user ID comes from SharedPreferencesUtil, audio is requested as MP3, and the score
     * adjustment and service type come from the two fields above.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String refText) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(refText);
        cfg.setUid(SharedPreferencesUtil.getUserID());
        cfg.setVadEnable(false);
        cfg.setVadAfterMs(15000);
        cfg.setVadBeforeMs(15000);
        cfg.setMp3Audio(true);
        cfg.setScoreAdjuest(_scoreAdjuest);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    /* 设备语音评测 */

    public void evaluate(String text, String mp3OutFilePath) {
        // Acts as a toggle: with no session a new one starts, otherwise the current one is stopped
        // and nothing new starts.
        if (_oe == null) {
            OralEvalSDKFactory.StartConfig cfg;
            // A null text shows a toast and leaves _oe null.
            if (text == null) {
                Toast_UtilRenJiao.ToastString(context, "评测文本为空！");
            } else {
                cfg = getCfg(text);
                if (cfg != null) {
                    _oe = OralEvalSDKFactory.start(context, cfg, callback);
                    // The storage check runs after the session has started and only shows a
                    // warning.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Toast_UtilRenJiao.ToastString(context, "没有SD卡");
                    }
                }
            }
        } else {
            stopIOralEvalSDK();
        }
    }

    /**
     * Only logs the length and offset of each PCM chunk; the buffer is not stored.
     */
    public void startRecord(IOralEvalSDK has, byte[] buffer, int offset, int len){
        Log.i(TAG, "got " + len + " bytes of pcm 录音中......" + "offset:" + offset + "------len：" + len);
    }

    /**
     * 用于处理评分json格式数据
     */
    public EvaluateResultRenJiao parseJsonResult(String result) {
        EvaluateResultRenJiao evaluateResult = new EvaluateResultRenJiao();
        try {

            // If "version" or "lines" is missing, the JSONException is printed and the partly
            // filled result is still returned.
            JSONObject jsonObject = new JSONObject(result);
            evaluateResult.setVersion(jsonObject.getString("version"));
            Gson gson = new Gson();
            List<LineResultRenJiao> resultlinelist = new ArrayList<>();
            // Gson parse errors in the lines array are not JSONException, so they are not caught
            // here.
            resultlinelist = gson.fromJson(jsonObject.getString("lines"),
                    new TypeToken<List<LineResultRenJiao>>() {
                    }.getType());
            evaluateResult.setLines(resultlinelist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaluateResult;
    }

    // 开启离线评测，如果服务器连接超时，使用离线评测
    static final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = false;

    public static void onlineSDKError(Context con, SDKError error) {
        // The category name must match an SDKError.Category constant, or valueOf throws
        // IllegalArgumentException; categories without a case get the network message.
        switch (SDKError.Category.valueOf(error.category.toString())) {
            case Device:
                Toast_UtilRenJiao.ToastString(con, "请先到系统设置开启麦克风权限！");
                break;
            case Server:
                Toast_UtilRenJiao.ToastString(con, "服务器错误。 遇到此错误联系云知声");
                break;
            case Network:
                Toast_UtilRenJiao.ToastString(con, "网络异常，请重试！");
                break;
            case Unknown_word:
                Toast_UtilRenJiao.ToastString(con, "非法评测内容");
                break;
            default:
                Toast_UtilRenJiao.ToastString(con, "网络异常，请重试！");
                break;
        }
    }
}
