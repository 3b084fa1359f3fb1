/*
 * Starts a live session in one call: it builds the join parameters from the nickname, domain, live
 * id and password with the training service type. It then builds a config with the defaults of no
 * publishing, screen mode 0, no hardware encoding and quality 0, and passes both to
 * GenseeLive.startLive.
 */
package com.gensee.invoke;

import android.content.Context;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;

public class GenseeInvoke {

    /**
     * 通用的启动直播方法，此处均使用默认参数启动直播。
     * 
     * @param context
     * @param nickName
     * @param domain
     * @param liveId
     * @param joinPwd
     */
    public static void goToGenseeStartLive(Context context, String nickName,
            String domain, String liveId, String joinPwd) {
        final String nickname = nickName;
        final String host = domain;
        final String code = liveId;
        final String password = joinPwd;

        boolean defPublishMode = false;
        int defPubScreenMode = 0;
        boolean defPubHardEncode = false;
        int defQuality = 0;

        // Any exception while building the parameters or starting the live is caught and shown as
        // a short toast saying the device cannot load the live player, and the call then returns
        // normally.
        try {
            InitParam initParam = new InitParam();
            initParam.setDomain(host);
            initParam.setNumber(code);
            initParam.setNickName(nickname);
            initParam.setJoinPwd(password);
            initParam.setServiceType(ServiceType.TRAINING);

            GSFastConfig config = new GSFastConfig();
            config.setPublish(defPublishMode);
            config.setPublishScreenMode(defPubScreenMode);
            config.setHardEncode(defPubHardEncode);
            config.setPubQuality(defQuality);
            GenseeLive.startLive(context, config, initParam);
        } catch (Exception e) {
             
            Toast.makeText(context, "该机型无法加载直播播放器，进入直播间失败", Toast.LENGTH_SHORT).show();
        }
    }
}
