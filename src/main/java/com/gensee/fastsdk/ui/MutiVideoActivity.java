/*
 * Runs a live session screen: onCreate gives the RTLive singleton the mVHandler, shows a loading
 * view, adds a WatchFragment, checks the network type and joins through RTLive.initJoin. SDK
 * events come back as Message codes on mVHandler, which hides the loader, shows join or leave
 * errors, throttles status toasts and forwards video, document, title and seat changes to the
 * fragment on the UI thread. The fragment hands its views back through the WatchInterface setters,
 * which pass them on to RTLive. The app receiver is registered on a successful join and
 * unregistered on room leave; a back press asks for confirmation, then release leaves the room.
 */
package com.gensee.fastsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.fastsdk.R;
import com.gensee.fastsdk.core.RTLive;
import com.gensee.fastsdk.receiver.ConnectionReceiver;
import com.gensee.fastsdk.util.GenseeUtils;
import com.gensee.fastsdk.util.ResManager;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.beauty.GSLocalVideoView;

public class MutiVideoActivity extends BaseActivity implements WatchInterface {
    /**
     * These three hold the time in ms at which each throttled toast in mVHandler was last shown;
     * because they start at 0, the first toast of each kind always passes the 5000 ms check.
     */
    long connectTime = 0;
    long netQualTime = 0;
    long joinTime = 0;
    protected View linLoadView;
    protected View linloadPb;
    protected View linLoadNetDisconnected;
    protected TextView loadText;
    protected View lyLoadText;
    protected View relExit;
    public GSVideoViewEx gsVideoViewEx;
    protected RTLive simpleImpl;
    private Context context;
    public GSVideoViewEx videoViewLod;
    public GSVideoViewEx videoViewCast;
    public GSVideoViewEx videoViewAs;
    GSDocViewGx gs_docviewgx;
    MutiIChatCallBack mutiIChatCallBack;
    GSLocalVideoView gs_localvideoview;
    boolean isRegedit = false;

    /**
     * Sends document events from the SDK to a MutiIDocCallBack bound to this activity; onCreate
     * calls it after the layout is set.
     */
    private void initData() {
        simpleImpl = RTLive.getIns();
        simpleImpl.getRtSdk().setDocCallback(new MutiIDocCallBack(this));
    }


    /**
     * Created in repalce during onCreate; several UI callbacks below call it with no null check,
     * so they rely on onCreate having run first.
     */
    private WatchFragment watchFragment;


    public WatchFragment getWatchFragment() {
        return watchFragment;
    }

    /**
     * Posted through runOnUiThread so the fragment's views are touched only on the main thread,
     * whatever thread calls this; mVHandler reaches it on code 100963.
     */
    public void closeUserSelfAskMicAndVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchFragment.audioAskCloseUI();
            }
        });
    }

    /**
     * Reached from mVHandler code 100962, it asks the user in a two-button dialog whether to
     * accept. Accepting runs watchFragment.installAskTai, opens the microphone through
     * RTLive.audioRealOpenMic, then calls audioAskOpenUI, in that order. Declining only dismisses
     * the dialog, so nothing is opened.
     */
    public void openUserSelfAskMicAndVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showDialog("", "老师邀请你上提问席，是否接受？如果接受，请对设备进行音视频授权！", "接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        watchFragment.installAskTai();
                        RTLive.getIns().audioRealOpenMic();
                        watchFragment.audioAskOpenUI();
                    }
                }, "拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, 2);
            }
        });
    }

    /**
     * Reached from code 100960; it runs the fragment's audioCloseUI on the UI thread.
     */
    public void closeUserSelfMicAndVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchFragment.audioCloseUI();
            }
        });
    }

    /**
     * Follows the same flow as openUserSelfAskMicAndVideo but is reached from code 100961, and
     * accepting runs installShangJiangTai and audioOpenUI instead of the ask-seat variants.
     */
    public void openUserSelfMicAndVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showDialog("", "老师邀请你上讲台，是否接受？如果接受，请对设备进行音视频授权！", "接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        watchFragment.installShangJiangTai();
                        RTLive.getIns().audioRealOpenMic();
                        watchFragment.audioOpenUI();
                    }
                }, "拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, 2);
            }
        });
    }

    /**
     * Passes the document open or closed state to the fragment on the UI thread; isOpen is final
     * so the Runnable can read it.
     */
    public void onDoc(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchFragment.onDocSwitch(isOpen);
            }
        });
    }


    /**
     * Codes 2000 and 2001 land here and in onVideoEnd.
     */
    public void onVideoBegin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchFragment.onVideoStart();
            }
        });
    }

    public void onVideoEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchFragment.onVideoEnd();
            }
        });
    }

    /**
     * Bound to the main looper, because the no-argument Handler takes the looper of the thread
     * that creates it and the activity is created on the main thread. RTLive receives it in
     * onCreate through initResource. msg.what picks the action and msg.obj carries its payload: an
     * Integer for 1000, 1008 and 1014, and a String for 1006. Unknown codes are ignored.
     */
    final Handler mVHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object data = msg.obj;
            switch (msg.what) {
                // Any 1000 result ends the loading state, then do1000 either completes the join or
                // shows the error.
                case 1000:
                    showLoadingView(false);
                    do1000((Integer) data);
                    break;
                case 1003:
                    do1003();
                    break;
                case 1008:
                    int result = (Integer) data;
                    onRoomLeave(result);
                    break;
                case 1006:
                    if (data != null && watchFragment != null) {
                        watchFragment.updateTitle((String) data);
                    }
                    break;
                case 1007:
                    if (watchFragment != null) {
                        watchFragment.onRoomPublish(data);
                    }

                    break;
                case 2000:
                    onVideoBegin();
                    break;
                case 2001:
                    onVideoEnd();
                    break;
                case 1009:
                    // Shows at most one toast per 5000 ms. With connectTime at 10000, a message at
                    // 13000 is dropped, while one at 16000 shows and resets connectTime to 16000.
                    if (System.currentTimeMillis() - connectTime > 5000) {
                        connectTime = System.currentTimeMillis();
                        Toast.makeText(MutiVideoActivity.this, "用户连接已丢失", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1017:
                    if (System.currentTimeMillis() - joinTime > 5000) {
                        joinTime = System.currentTimeMillis();
                        Toast.makeText(MutiVideoActivity.this, "用户已加入", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1014:
                    try {
                        // A value of 20 or less triggers the toast, with the same 5000 ms throttle
                        // on netQualTime. A null or non-Integer obj throws here and is caught, so
                        // that message only prints a stack trace.
                        if ((Integer) data <= 20) {
                            if (System.currentTimeMillis() - netQualTime > 5000) {
                                netQualTime = System.currentTimeMillis();
                                Toast.makeText(MutiVideoActivity.this, "用户网络质量差，请改善网络环境", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The four seat codes only dispatch; each target method moves onto the UI thread
                // itself.
                case 100962:
                    openUserSelfAskMicAndVideo();
                    break;
                case 100961:
                    openUserSelfMicAndVideo();
                    break;
                case 100960:
                    closeUserSelfMicAndVideo();
                    break;
                case 100963:
                    closeUserSelfAskMicAndVideo();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * The receiver is unregistered before any branch, so it is dropped even when the dialog path
     * is taken. Result 0 hides the exit view and closes the screen. Results 1 to 4 each pick a
     * message shown through showErrDialog with the gs_i_known button. Any other value returns with
     * nothing shown and the activity left open.
     */
    private void onRoomLeave(int result) {
        unRegisterReceiver();
        if (result == 0) {
            relExit.setVisibility(View.GONE);
            exit();
            return;
        }
        String sTip = getString(ResManager.getStringId("gs_i_known"));
        int iResTip;
        switch (result) {
            case 1:
                iResTip = ResManager.getStringId("gs_leave_err_eject_tip");
                break;
            case 2:
                iResTip = ResManager.getStringId("gs_leave_webcast_err_timeup");
                break;
            case 3:
                iResTip = ResManager.getStringId("gs_leave_err_close_tip");
                break;
            case 4:
                iResTip = ResManager.getStringId("gs_leave_err_ip_deny");
                break;
            default:
                return;
        }
        showErrDialog(getString(iResTip), sTip);
    }

    protected void do1003() {
    }

    /**
     * iResTip stays 0 for result 0 and for any code not listed, which skips the dialog. For
     * example, 8 selects gs_join_webcast_err_too_early and shows it with the gs_i_known button,
     * while 6 shows nothing.
     */
    private void do1000(int result) {
        int iResTip = 0;
        switch (result) {
            case 0:
                // Only a successful join registers the receiver that onRoomLeave later
                // unregisters.
                watchFragment.onRoomJoinSuccess();
                registerAppReceiver();
                break;
            case 7:
                iResTip = ResManager.getStringId("gs_join_webcast_err_ip");
                break;

            case 1011:
                iResTip = ResManager.getStringId("gs_join_panelist");
                break;
            case 2:
                iResTip = ResManager.getStringId("gs_join_webcast_err_locked");
                break;
            case 3:
                iResTip = ResManager.getStringId("gs_join_webcast_err_host");
                break;
            case 4:
                iResTip = ResManager.getStringId("gs_join_webcast_err_license");
                break;
            case 5:
                iResTip = ResManager.getStringId("gs_join_webcast_err_codec");
                break;
            case -1:
                iResTip = ResManager.getStringId("gs_join_webcast_err_param");
                break;
            case 8:
                iResTip = ResManager.getStringId("gs_join_webcast_err_too_early");
                break;
        }
        if (iResTip != 0) {
            String err = getString(iResTip);
            String sTip = getString(ResManager.getStringId("gs_i_known"));
            showErrDialog(err, sTip);
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // RTLive must hold the handler before the join starts, since every join result and room
        // event comes back through mVHandler.
        simpleImpl = RTLive.getIns();
        simpleImpl.initResource(this, mVHandler);
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ResManager.getIns().init(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        context = this;
        ResManager.getIns().init(this);
        setContentView(R.layout.gs_activity_watch);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        initData();


        // findViews must run before any handler message arrives, since showLoadingView and
        // onRoomLeave use the views it looks up; repalce then adds the fragment.
        findViews();
        repalce();
        if (savedInstanceState != null && simpleImpl.getInitParam() != null) {
            // Restored from saved state: close instead of joining again
            GenseeLog.d("BaseLiveActivity client api reLogin");
            finish();
            return;
        }

        // Only a fresh start reaches the join path.
        joinCheckNetwork();
    }

    /**
     * Adds the fragment into gs_main_content_ly rather than replacing any existing one; a commit
     * that throws is printed and otherwise ignored.
     */
    private void repalce() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (watchFragment == null) {
            watchFragment = new WatchFragment();
        }
        transaction.add(ResManager.getId("gs_main_content_ly"), watchFragment);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape switches the fragment's video to full screen; portrait and any other orientation
     * restore the normal size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            watchFragment.videoFullScreen();
        } else {
            watchFragment.videoNormalScreen();
        }
    }

    /**
     * The screen starts with the loader and its progress bar showing and the disconnected view
     * hidden; do1000 hides the loader once a join result arrives.
     */
    private void findViews() {
        linLoadView = findViewById(ResManager.getId("gs_linLoadView"));
        linloadPb = findViewById(ResManager.getId("gs_linLoadPro"));
        linLoadNetDisconnected = findViewById(ResManager.getId(
                "gs_linLoadNetDisconnected"));

        relExit = findViewById(ResManager.getId("gs_exit_rel"));
        lyLoadText = findViewById(ResManager.getId("gs_lyLoadText"));
        loadText = (TextView) findViewById(ResManager.getId("gs_loadText"));
        linLoadView.setVisibility(View.VISIBLE);
        linloadPb.setVisibility(View.VISIBLE);
        linLoadNetDisconnected.setVisibility(View.GONE);
    }

    protected void showLoadingView(boolean isShow) {
        linLoadView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showReconnectView(boolean isShow) {
        lyLoadText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 4 joins at once. Type 5 only shows the no-network error, so no join happens. Any other
     * type asks first with getNetTip's message: Continue joins, and Exit finishes the activity.
     */
    protected void joinCheckNetwork() {
        int netClassType = ConnectionReceiver.getNetType(this);
        if (netClassType == 4) {
            join();
        } else if (netClassType == 5) {
            String sErr = getString(ResManager.getStringId("gs_net_no_network"));
            String sTip = getString(ResManager.getStringId("gs_i_known"));
            showErrDialog(sErr, sTip);
        } else {
            String sTip = getNetTip(netClassType);
            showDialogByNet(sTip, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    join();
                }
            });
        }
    }

    /**
     * The first button always dismisses and exits; l is attached to the gs_continues button.
     */
    private void showDialogByNet(String sTip,
                                 DialogInterface.OnClickListener l) {
        showDialog(null,
                sTip,
                getString(ResManager.getStringId("gs_exit")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                }
                , getString(ResManager.getStringId("gs_continues")), l, null);
    }

    private void join() {
        simpleImpl.initJoin();
    }

    protected void exit() {
        finish();
    }

    /**
     * Types 1 to 3 map to gs_net_2g, gs_net_3g and gs_net_4g, and 5 maps to gs_net_disconnect;
     * anything else, such as 0, falls back to gs_net_2g.
     */
    private String getNetTip(int netClassType) {
        String sTip;
        switch (netClassType) {
            case 1:
                sTip = getString(ResManager.getStringId("gs_net_2g"));
                break;
            case 2:
                sTip = getString(ResManager.getStringId("gs_net_3g"));
                break;
            case 3:
                sTip = getString(ResManager.getStringId("gs_net_4g"));
                break;
            case 5:
                sTip = getString(ResManager.getStringId("gs_net_disconnect"));
                break;
            default:
                sTip = getString(ResManager.getStringId("gs_net_2g"));
                break;
        }
        return sTip;
    }

    public void onErr(int iErrCode) {
        GenseeLog.e("join onError errorCode:" + iErrCode);
        onError(iErrCode);
    }

    @Override
    public void callRinging() {

    }

    @Override
    public void callOffHook() {


    }

    @Override
    public void setPlay(GSVideoViewEx gsVideoViewEx) {
        this.gsVideoViewEx = gsVideoViewEx;
        videoViewLod = gsVideoViewEx;
        videoViewCast = gsVideoViewEx;
        videoViewAs = gsVideoViewEx;
        simpleImpl.setVideoView(gsVideoViewEx);
    }

    @Override
    public void setDocPlay(GSDocViewGx gs_docviewgx) {
        this.gs_docviewgx = gs_docviewgx;
        simpleImpl.setGSDocViewGx(gs_docviewgx);
    }

    @Override
    public void setGSLocalVideo(GSLocalVideoView gs_localvideoview) {
        this.gs_localvideoview = gs_localvideoview;
        simpleImpl.setLocalTextureVideoView(this.gs_localvideoview);
    }

    @Override
    public RtSdk getRtSdk() {
        return simpleImpl.getRtSdk();
    }

    @Override
    public void setChatCallBack(MutiIChatCallBack mutiIChatCallBack) {
        this.mutiIChatCallBack = mutiIChatCallBack;
        simpleImpl.getRtSdk().setChatCallback(mutiIChatCallBack);
    }

    /**
     * Leaving needs confirmation. When the user is on the ask seat, the mic close is fired without
     * waiting for it, and release and dismiss run only in the camera close callback. Otherwise
     * release and dismiss run at once.
     */
    @Override
    public void onBackPressed() {
        final String sTip = getString(ResManager.getStringId("gs_end_webcast"));

        showDialog("", sTip, getString(ResManager.getStringId("gs_end")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (RTLive.getIns().userIsAsk(RTLive.getIns().getSelf())) {
                    RTLive.getIns().getRtSdk().audioCloseMic(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean b, int i, String s) {

                        }
                    });
                    RTLive.getIns().getRtSdk().videoCloseCamera(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean b, int i, String s) {
                            release();
                            dialog.dismiss();
                        }
                    });

                } else {
                    release();
                    dialog.dismiss();
                }

            }
        }, getString(ResManager.getStringId("gs_continues"))
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, 2);
    }

    /**
     * A host first broadcasts a leave notice built from GenseeUtils.formatText(name, 12) plus
     * gs_chat_host_leave. A host who is also on the rostrum stops recording and calls leave(true);
     * every other user, including one whose self is null, calls leave(false). With a null
     * simpleImpl, only the broadcast step can run.
     */
    protected void release() {
        UserInfo self = RTLive.getIns().getSelf();
        if (self != null && self.IsHost()) {
            RTLive.getIns().getRtSdk().roomNotifyBroadcastMsg(GenseeUtils.formatText(self.getName(), 12)
                    + getString(ResManager.getStringId("gs_chat_host_leave")), true, null);
        }

        if (simpleImpl != null) {
            if (self != null && self.IsHost() && RTLive.getIns().isSelfOnRostrum()) {
                RTLive.getIns().roomRecord(State.S_STOPPED.getValue());
                simpleImpl.leave(true);
            } else {
                simpleImpl.leave(false);
            }
        }

    }

}
