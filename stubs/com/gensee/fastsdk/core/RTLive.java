package com.gensee.fastsdk.core;

import android.content.Context;
import android.os.Handler;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.util.PreferUtil;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.beauty.GSLocalVideoView;

/**
 * Stand-in for the Gensee live-class SDK's live session driver. It holds the join parameters and
 * one room client, and reports room events to the activity's handler as messages:
 * 1000 join result (Integer, 0 = joined), 1008 left the room (Integer reason, 0 = own leave,
 * 3 = room closed), 1017 another user joined (UserInfo).
 * The room is the in-process one of RtSdk: no audio or video flows.
 */
public class RTLive implements RtSdk.RoomListener {

    public static final int MSG_JOIN = 1000;
    public static final int MSG_LEAVE = 1008;
    public static final int MSG_USER_JOIN = 1017;

    private static RTLive ins;

    private Context context;
    private Handler handler;
    private RtSdk rtSdk;
    private InitParam initParam;
    private GSFastConfig config;
    private GSVideoViewEx videoView;
    private GSDocViewGx docView;
    private GSLocalVideoView localVideoView;

    public static RTLive getIns() {
        synchronized (RTLive.class) {
            if (ins == null) {
                ins = new RTLive();
            }
        }
        return ins;
    }

    /**
     * Binds the session to the activity's handler. A new room client is made unless the current
     * one is still in a room.
     */
    public void initResource(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        PreferUtil.getIns().init(this.context);
        if (rtSdk == null || !rtSdk.isJoined()) {
            rtSdk = new RtSdk();
        }
        rtSdk.setRoomListener(this);
    }

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    public void setConfig(GSFastConfig config) {
        this.config = config;
    }

    /** Joins the room of the join parameters; the result comes as message 1000. */
    public void initJoin() {
        rtSdk.join(initParam, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int code, String info) {
                send(MSG_JOIN, code);
            }
        });
    }

    /** Leaves the room (closing it for everyone with endRoom); the result comes as message 1008. */
    public void leave(boolean endRoom) {
        rtSdk.leave(endRoom, null);
    }

    public UserInfo getSelf() {
        return rtSdk == null ? null : rtSdk.getSelfUserInfo();
    }

    /** The in-process room has no host who could seat anyone on the rostrum or the ask seat. */
    public boolean isSelfOnRostrum() {
        return false;
    }

    public boolean userIsAsk(UserInfo user) {
        return false;
    }

    /** Recording is not available in the in-process room: nothing is recorded. */
    public void roomRecord(int state) {
    }

    public void audioRealOpenMic() {
        rtSdk.audioOpenMic(null);
    }

    public void audioCloseMic() {
        rtSdk.audioCloseMic(null);
    }

    /** The views are kept for the session; no video or document is drawn into them. */
    public void setVideoView(GSVideoViewEx videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setLocalTextureVideoView(GSLocalVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    @Override
    public void onRoomUserJoin(UserInfo user) {
        send(MSG_USER_JOIN, user);
    }

    @Override
    public void onRoomLeave(int reason) {
        send(MSG_LEAVE, reason);
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
