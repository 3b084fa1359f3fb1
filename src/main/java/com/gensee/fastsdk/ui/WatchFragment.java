/*
 * Hosts the live-watch screen: it inflates the layout, finds the remote video, document, local
 * camera and chat views, and hands the players to the host activity through WatchInterface. Helper
 * controllers are built in onCreateView and get this fragment back through WatchFragmentInterface,
 * so they can reach each other. Room events arrive as public calls such as receiveState,
 * onVideoStart and showGSDocViewGx, which mostly switch visibility and text. Full-screen mode
 * saves layout height and scroll offsets so that videoNormalScreen can put them back. A Handler
 * rebuilds the chat-user list from a shared id set.
 */
package com.gensee.fastsdk.ui;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.R;
import com.gensee.fastsdk.core.RTLive;
import com.gensee.fastsdk.ui.chat.OnChatAdapter;
import com.gensee.fastsdk.util.GenseeUtils;
import com.gensee.fastsdk.util.ResManager;
import com.gensee.media.RenderMode;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;
import com.king.percent.support.PercentLayoutHelper;
import com.king.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 观看内容
 */
public class WatchFragment extends Fragment implements View.OnClickListener,
                                                                WatchFragmentInterface, ILocalVideoView.OnCameraPermissionListener {
    /**
     * Replaced by each install call and read by MyCameraInfoListener, which skips the update while
     * this is null.
     */
    protected FocusManager mFocusManager;

    /**
     * Ids of chat users, also exposed through getUserSet; the chat handler copies them into a list
     * on each message and drops null entries.
     */
    Set<Long> mOnChatUserIds = new HashSet<Long>();
    //==========================================================控件
    @Override
    public WatchInterface getWatchInterface() {
        // The host activity must implement WatchInterface, or this cast throws ClassCastException.
        return (WatchInterface) getActivity();
    }

    private View defView;

    private GSVideoViewEx mVideoView;

    private RelativeLayout videoLayout;

    private RelativeLayout rlChat;
    private RelativeLayout rlControl;

    private TextView tvTitle;
    private TextView tvTopState;

    private ImageView iv_audioView;
    private TextView tvAudio;
    private RelativeLayout rlAudio;
    private RelativeLayout rlAudioContainer;


    GSLocalVideoView gs_localvideoview;//本地视频
    RelativeLayout gs_localvideoviewLayout;

    GSLocalVideoView gs_ask_localvideoview;//请求视频
    RelativeLayout gs_ask_localvideoviewLayout;

    RelativeLayout gs_docviewgx_ly;//文档
    RelativeLayout gs_docviewgx_ly_parent;//文档
    GSDocViewGx gs_docviewgx;

    //=======================================================
    RelativeLayout gs_chat_input;
    ListView gs_chat_lv;

    //==========================================================
    ImageView icon_back_all;
    ImageView icon_back_handle;
    ImageView icon_back_change;

    ViewActionContrller viewActionContrller;

    /**
     * Percent height of viewwindow, saved by videoFullScreen and restored by videoNormalScreen
     * together with the raw height below.
     */
    PercentLayoutHelper.PercentLayoutInfo.PercentVal oldHeight;
    int viewwindowLayoutHeihgt;

    PercentRelativeLayout viewwindow;
    PercentRelativeLayout topControl;
    LinearLayout rightControl;

    /**
     * Scroll offset of the document container's parent taken before full screen, so normal mode
     * can scroll back to it.
     */
    float scrollX;
    float scrollY;

    /**
     * Same saved offset for the parent of the ask local video layout.
     */
    float scrollLocalX;
    float scrollLocalY;

    PercentRelativeLayout gs_changeLayout;

    OnChatAdapter mOnChatAdapter;
    Handler mOnChatHandler;
    //==========================================================
    MutiIChatCallBack mutiIChatCallBack;
    //==========================================================
    InputActionController inputActionController;

    WatchMoveAction docView_mov;
    //==========================================================
    TopRightControlShow topRightContrlShow;

    @Override
    public WatchMoveAction getDocView_mov() {
        return docView_mov;
    }

    @Override
    public TopRightControlShow getTopRightContrlShow() {
        return topRightContrlShow;
    }

    @Override
    public ViewActionContrller getViewActionContrller() {
        return viewActionContrller;
    }

    @Override
    public Set<Long> getUserSet() {
        return mOnChatUserIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gs_fragment_watch, container,
                false);

        defView = view.findViewById(ResManager.getId("gs_relDef"));
        mVideoView = (GSVideoViewEx) view
                .findViewById(ResManager.getId("gs_videoView"));
        mVideoView.setRenderMode(RenderMode.RM_FILL_CENTER_CROP);

        mVideoView.setBackgroundColor(Color.WHITE);

        //======================================================
        getWatchInterface().setPlay(mVideoView);

        gs_changeLayout = (PercentRelativeLayout) view.findViewById(ResManager.getId("gs_changeLayout"));
        //======================================================

        gs_localvideoviewLayout = (RelativeLayout) view.findViewById(ResManager.getId("gs_localvideoviewLayout"));
        gs_localvideoview = (GSLocalVideoView) view.findViewById(ResManager.getId("gs_localvideoview"));

        gs_ask_localvideoviewLayout = (RelativeLayout) view.findViewById(ResManager.getId("gs_ask_localvideoviewLayout"));
        gs_ask_localvideoview = (GSLocalVideoView) view.findViewById(ResManager.getId("gs_ask_localvideoview"));
        //======================================================
        WatchMoveAction watchMoveAction = new WatchMoveAction(this, gs_ask_localvideoviewLayout);
        watchMoveAction.setDisabelClick();
        //======================================================
        gs_docviewgx_ly_parent = (RelativeLayout) view.findViewById(ResManager.getId("gs_docviewgx_ly_parent"));
        gs_docviewgx_ly = (RelativeLayout) view.findViewById(ResManager.getId("gs_docviewgx_ly"));
        gs_docviewgx = (GSDocViewGx) view.findViewById(ResManager.getId("gs_docviewgx"));

        getWatchInterface().setDocPlay(gs_docviewgx);

        // The document container can be dragged, and a tap on it calls onSmallWindowClick; the
        // instance is kept so getDocView_mov can return it.
        docView_mov = new WatchMoveAction(this, gs_docviewgx_ly);

        //======================================================

        viewwindow = (PercentRelativeLayout) view.findViewById(ResManager.getId("viewwindow"));
        topControl = (PercentRelativeLayout) view.findViewById(ResManager.getId("topControl"));
        rightControl = (LinearLayout) view.findViewById(ResManager.getId("rightControl"));

        topRightContrlShow = new TopRightControlShow(viewwindow, topControl, rightControl);
        //======================================================

        videoLayout = (RelativeLayout) view
                .findViewById(ResManager.getId("gs_rlVideoLayout"));
        rlChat = (RelativeLayout) view.findViewById(ResManager.getId("gs_rl_chat"));
        rlControl = (RelativeLayout) view.findViewById(ResManager.getId("gs_rl_control"));


        tvTitle = (TextView) view.findViewById(ResManager.getId("gs_tv_title"));
        tvTopState = (TextView) view.findViewById(ResManager
                .getId("gs_tv_topState"));

        iv_audioView = (ImageView) view
                .findViewById(ResManager.getId("gs_iv_audioView"));

        tvAudio = (TextView) view.findViewById(ResManager.getId("gs_tv_audio"));
        rlAudio = (RelativeLayout) view
                .findViewById(ResManager.getId("gs_rl_audio"));

        rlAudioContainer = (RelativeLayout) view
                .findViewById(ResManager.getId("gs_rl_audio_container"));


        // In this method only the audio container gets this fragment as its click listener; see
        // onClick.
        rlAudio.setOnClickListener(this);

        //=========================================
        icon_back_all = (ImageView) view.findViewById(ResManager.getId("icon_back_all"));
        icon_back_handle = (ImageView) view.findViewById(ResManager.getId("icon_back_handle"));
        icon_back_change = (ImageView) view.findViewById(ResManager.getId("icon_back_change"));
        //=========================================
        viewActionContrller = new ViewActionContrller(getActivity(), this, view, false);
        //=========================================
        gs_chat_lv = (ListView) view.findViewById(ResManager.getId("gs_chat_lv"));
        // Created without a Looper, so it binds to the thread running onCreateView. handleMessage
        // ignores the message content: any message rebuilds the adapter from a snapshot of
        // mOnChatUserIds.
        mOnChatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                ArrayList<Long> mUserIds = new ArrayList<Long>();
                Iterator iter = mOnChatUserIds.iterator();
                while (iter.hasNext()) {
                    Long userId = (Long) iter.next();
                    if (null != userId)
                        mUserIds.add(userId);
                }
                // mOnChatAdapter is assigned just below, on the same thread, before any queued
                // message can be handled.
                mOnChatAdapter.init(mUserIds);

            }
        };
        mOnChatAdapter = new OnChatAdapter(getActivity(), mOnChatHandler, gs_chat_lv);
        gs_chat_lv.setAdapter(mOnChatAdapter);
        //=========================================
        mutiIChatCallBack = new MutiIChatCallBack(getActivity(), this, mOnChatHandler);

        getWatchInterface().setChatCallBack(mutiIChatCallBack);

        gs_chat_input = (RelativeLayout) view.findViewById(ResManager.getId("gs_chat_input"));
        inputActionController = new InputActionController(getActivity(), this, view);
        return view;
    }

    // 安装上讲台
    public void installShangJiangTai() {
        // Turns on hardware encoding and creates a new FocusManager, then registers this view as
        // the activity's local video. installAskTai does the same with the ask view, so whichever
        // call comes last sets both mFocusManager and the activity's local view.
        gs_localvideoview.setHardEncode(true);
        mFocusManager = new FocusManager(this);
        gs_localvideoview.setOnCameraInfoListener(new MyCameraInfoListener());
        gs_localvideoview.setOnCameraPermissionListener(this);
        getWatchInterface().setGSLocalVideo(gs_localvideoview);
    }

    public void installAskTai() {
        gs_ask_localvideoview.setHardEncode(true);
        mFocusManager = new FocusManager(this);
        gs_ask_localvideoview.setOnCameraInfoListener(new MyCameraInfoListener());

        gs_ask_localvideoview.setOnCameraPermissionListener(this);
        getWatchInterface().setGSLocalVideo(gs_ask_localvideoview);
    }

    //==========================================================点击操作
    public void onSmallWindowClick() {
        // Every tap that passes WatchMoveAction's checks ends here and is passed on to
        // viewActionContrller.doChange.
        viewActionContrller.doChange();
    }
    //==========================================================

    public void onRoomJoinSuccess() {

    }

    public void onRoomPublish(Object obj) {

    }

    //设置聊天的状态
    @Override
    public void chatEnable(boolean enable) {
        // The enabled state goes straight to the input controller's chat field.
        inputActionController.edtChat(enable);
    }

    @Override
    public MutiIChatCallBack getMutiIChatCallBack() {
        return mutiIChatCallBack;
    }

    //===============================

    public void onDocSwitch(boolean obj) {
        showGSDocViewGx(obj);
    }

    public void onVideoStart() {
        // showAudioView(false) sets the audio icon GONE and does not touch the player, so
        // showVideoView(true) is needed to show it again. The icon is then set INVISIBLE, which
        // keeps it hidden but gives back its layout space.
        mVideoView.renderDefault();
        showDefView(false);
        showAudioView(false);

        showVideoView(true);
        iv_audioView.setVisibility(View.INVISIBLE);

    }

    public void onVideoEnd() {
        // Showing the audio icon also sets the player GONE; videoLayout keeps its current
        // visibility.
        showAudioView(true);
    }

    public void showVideoView(boolean isShow) {
        // The layout becomes INVISIBLE and keeps its space, while the player becomes GONE.
        videoLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * While this is true, a request to show the document is delayed through able and able2 and not
     * applied at once.
     */
    boolean isFirstShow = true;

    Runnable able = new Runnable() {
        @Override
        public void run() {
            // Runs 800 ms after the first show request, giving the document a light grey
            // background and making it visible.
            doDocViewGx(true);
        }
    };

    public void doDocViewGx(boolean isShow) {
        // isShow only picks the background colour, light grey for true and white for false; the
        // container, its parent and the doc view are set VISIBLE in both cases.
        if (isShow) {
            gs_docviewgx.setBackgroundColor(Color.parseColor("#F1F1F1"));
        } else {
            gs_docviewgx.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        gs_docviewgx_ly.setVisibility(isShow ? View.VISIBLE : View.VISIBLE);
        gs_docviewgx_ly_parent.setVisibility(isShow ? View.VISIBLE : View.VISIBLE);
        gs_docviewgx.setVisibility(View.VISIBLE);
    }

    Runnable able2 = new Runnable() {
        @Override
        public void run() {
            // Runs 1400 ms after the first show request, 600 ms after able, and turns the grey
            // background that able set into white.
            gs_docviewgx.setBackgroundColor(Color.WHITE);
        }
    };

    public void showGSDocViewGx(boolean isShow) {
        // On this first-show path a true request waits for the two runnables posted on
        // gs_docviewgx_ly, so the document appears only after 800 ms, while false applies at once.
        // In the other branch every request applies at once.
        if (isFirstShow) {
            if (isShow) {
                gs_docviewgx_ly.postDelayed(able, 800);
                gs_docviewgx_ly.postDelayed(able2, 1400);
            } else {
                doDocViewGx(isShow);
            }

        } else {
            doDocViewGx(isShow);
        }
    }

    public void showDefView(boolean isShow) {
        if (defView != null) {
            defView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showAudioView(boolean isShow) {
        if (iv_audioView != null) {
            iv_audioView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        // Showing audio also removes the remote player; hiding audio leaves the player as it is,
        // so callers show it again with showVideoView.
        if (isShow) {
            mVideoView.setVisibility(View.GONE);
        }
    }

    // /////////////////////////////////////////////////////
    protected void updateTitle(String title) {
        // A null or empty title keeps the current text; any other title goes through
        // GenseeUtils.formatText with 10 before it is shown.
        if (!TextUtils.isEmpty(title)) {
            if (tvTitle != null) {
                String s = GenseeUtils.formatText(title, 10);
                tvTitle.setText(s);
            }
        }
    }

    public void receiveState(int state) {
        if (tvTopState == null) {
            return;
        }
        tvTopState.setVisibility(View.VISIBLE);

        // Each of 0 to 3 picks a status string. Only 1 and 2 also change the video area: 1 shows
        // videoLayout and hides the default view, and 2 does the reverse and also hides the audio
        // icon. Any other value makes tvTopState visible with its old text.
        if (state == 0) {
            tvTopState.setText(ResManager.getStringId("gs_cast_status_notstart"));
        } else if (state == 1) {
            showDefView(false);
            videoLayout.setVisibility(View.VISIBLE);
            tvTopState.setText(ResManager.getStringId("gs_cast_status_ing"));
        } else if (state == 2) {
            tvTopState.setText(ResManager.getStringId("gs_cast_status_pause"));
            videoLayout.setVisibility(View.INVISIBLE);
            showDefView(true);
            showAudioView(false);
        } else if (state == 3) {
            tvTopState.setText(ResManager.getStringId("gs_cast_status_end"));
        }
    }

    //主播打开的UI交互
    public void audioOpenUI() {
        // The audio control is enabled but stays GONE, the local preview is shown, and the label
        // is set to the hang-up string.
        rlAudio.setEnabled(true);
        rlAudio.setVisibility(View.GONE);

        gs_localvideoviewLayout.setVisibility(View.VISIBLE);

        tvAudio.setText(ResManager.getStringId("gs_mic_hang_up"));
    }

    //互动打开的UI交互
    public void audioAskOpenUI() {
        gs_ask_localvideoviewLayout.setVisibility(View.VISIBLE);
    }

    //主播关闭的UI交互
    public void audioCloseUI() {
        rlAudio.setVisibility(View.GONE);
        // Also sets the remote player GONE through showAudioView, then hides the local preview.
        showAudioView(true);

        gs_localvideoviewLayout.setVisibility(View.GONE);
    }

    public void audioAskCloseUI() {
        gs_ask_localvideoviewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResManager at runtime and are not compile-time constants, so an if/else
        // chain is used in place of a switch; any other id is ignored.
        if (v.getId() == ResManager.getId("gs_iv_bugReport")) {
            GenseeUtils.directSendLog(getActivity(), false);

        } else if (v.getId() == ResManager.getId("gs_rl_audio")) {
            // The control is hidden first, then RTLive is asked to close the mic.
            rlAudio.setVisibility(View.GONE);
            RTLive.getIns().audioCloseMic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topRightContrlShow.clear();
        viewActionContrller.clear();
        // Pending able and able2 are removed so the delayed document updates do not run after the
        // fragment is destroyed.
        gs_docviewgx_ly.removeCallbacks(able);
        gs_docviewgx_ly.removeCallbacks(able2);
    }

    //===========================================================


    private void full(boolean enable) {
        // true sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
        // false clears both. In each case viewActionContrller is told the new state.
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            viewActionContrller.setCurrentStateFull(true);
        } else {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            viewActionContrller.setCurrentStateFull(false);
        }
    }

    public void videoFullScreen() {
        // The soft keyboard is hidden before the layout changes.
        inputActionController.hideKeyBoard();
        full(true);

        PercentRelativeLayout.LayoutParams viewwindowLayout = (PercentRelativeLayout.LayoutParams) viewwindow.getLayoutParams();
        // The raw height and the percent are saved before being overwritten, and videoNormalScreen
        // restores them. Calls must alternate: two full-screen calls in a row would save the
        // full-screen values over the normal ones.
        viewwindowLayoutHeihgt = viewwindowLayout.height;
        viewwindowLayout.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;

        PercentLayoutHelper.PercentLayoutInfo info = viewwindowLayout.getPercentLayoutInfo();
        oldHeight = info.heightPercent;
        // 1.0 relative to base height gives viewwindow the full parent height, matching
        // MATCH_PARENT above.
        info.heightPercent = new PercentLayoutHelper.PercentLayoutInfo.PercentVal(1.0f, PercentLayoutHelper.PercentLayoutInfo.BASEMODE.BASE_HEIGHT);

        viewwindow.setLayoutParams(viewwindowLayout);

        rightControl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // The current offsets are stored so videoNormalScreen can scroll back to exactly this
        // position.
        scrollX = ((View) gs_docviewgx_ly.getParent()).getScrollX();
        scrollY = ((View) gs_docviewgx_ly.getParent()).getScrollY();

        // Offsets come from the doc view height: y is 5/4 of it and x is 1/4. For a height of 400
        // this gives scrollTo(100, 500), which moves the document 100 px left and 500 px up inside
        // its parent.
        float valuey = gs_docviewgx.getHeight() * 5;
        valuey = valuey / 4;

        float valuex = gs_docviewgx.getHeight() * 1;
        valuex = valuex / 4;

        ((View) gs_docviewgx_ly.getParent()).scrollTo((int) valuex, (int) valuey);

        scrollLocalX = ((View) gs_ask_localvideoviewLayout.getParent()).getScrollX();
        scrollLocalY = ((View) gs_ask_localvideoviewLayout.getParent()).getScrollY();

        // The x offset is always 0 and y is 5/4 of the ask preview height, so a height of 240
        // gives scrollTo(0, 300).
        float valueLocaly = gs_ask_localvideoview.getHeight() * 5;
        valueLocaly = valueLocaly / 4;

        float valueLocalx = gs_ask_localvideoview.getHeight() * 0;
        valueLocalx = valueLocalx / 4;

        ((View) gs_ask_localvideoviewLayout.getParent()).scrollTo((int) valueLocalx, (int) valueLocaly);

        // Chat and its input are hidden so the video fills the screen.
        rlChat.setVisibility(View.GONE);
        gs_chat_input.setVisibility(View.GONE);


    }

    /**
     * Depends on values saved by a previous videoFullScreen; with none saved, the height becomes 0
     * and the percent becomes null.
     */
    public void videoNormalScreen() {
        full(false);

        PercentRelativeLayout.LayoutParams viewwindowLayout = (PercentRelativeLayout.LayoutParams) viewwindow.getLayoutParams();
        viewwindowLayout.height = viewwindowLayoutHeihgt;

        PercentLayoutHelper.PercentLayoutInfo info = viewwindowLayout.getPercentLayoutInfo();
        info.heightPercent = oldHeight; // actually restore the old percentVal

        viewwindow.setLayoutParams(viewwindowLayout);
        // Puts back the bottom gravity that full screen changed to top.
        rightControl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        ((View) gs_docviewgx_ly.getParent()).scrollTo((int) scrollX, (int) scrollY);
        ((View) gs_ask_localvideoviewLayout.getParent()).scrollTo((int) scrollLocalX, (int) scrollLocalY);

        // Shows again the chat panes that full screen hid.
        rlChat.setVisibility(View.VISIBLE);
        gs_chat_input.setVisibility(View.VISIBLE);
    }

    /**
     * The preview size is ignored; camera info goes to the current FocusManager only when both the
     * manager and the info are non-null.
     */
    private class MyCameraInfoListener implements
            ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onPreviewSize(int width, int height) {

        }

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo camInfo,
                                 int cameraId) {
            if (mFocusManager != null && camInfo != null) {
                mFocusManager.setCameraInfo(camInfo);
            }

        }
    }

    @Override
    public void onCameraPermission() {
        // Everything is posted to the UI thread. A message is shown only when the camera
        // permission is missing, and the host must be a BaseActivity for that cast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!GenseeUtils.checkPackagePermission(getActivity(), "android.permission.CAMERA")) {
                    ((BaseActivity)getActivity()).showCancelErrMsg(getString(ResManager.getStringId("gs_package_no_camera_perssmion")),
                            getString(ResManager.getStringId("gs_i_known")));
                }
            }
        });
    }
}
