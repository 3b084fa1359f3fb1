/*
 * Implemented by the host activity: the fragment hands it the remote video, document, local video
 * and chat callback, and can fetch RtSdk.
 */
package com.gensee.fastsdk.ui;

import com.gensee.room.RtSdk;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.beauty.GSLocalVideoView;

public interface WatchInterface {
    void setPlay(GSVideoViewEx videoView);
    void setDocPlay(GSDocViewGx docView);
    void setGSLocalVideo(GSLocalVideoView gsLocalVideoView);
    RtSdk getRtSdk();

    void setChatCallBack(MutiIChatCallBack callBack);
}
