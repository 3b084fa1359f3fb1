/*
 * Contract for a speaking-practice page, so the pager adapter and its callers can build it, fill
 * it, control playback and recording time, show a score fish and store the latest evaluation
 * without knowing whether it is a word page or a lesson page.
 */
package com.valrelio.sysclearning.module.speak;

import android.view.View;

import com.valrelio.sysclearning.bean.LineResultRenJiao;

/**
 *<pre>
 *      @describe:发音动作模块界面
 *</pre>
 */

public interface SpeakActionViewRenJiao {
    View getView();

    void createView();

    void initViewData();

    void onPauseProgress();

    void onResumeProgress();

    long getCurrentRecordTime();

    long getCurrentPalyTime();

    void setNotAllowedPlay();

    void setAllowedPlay();

    String getEvaluationContent();

    void dismissFishScore();

    void doShowFishDrawable(Float averageScore);

    void setEvaluationResultAndPath(LineResultRenJiao result, String paht);

    String getUserAudioAddress();

    void doPalyOriginAudio();

    void palyNextAudioOperation();

    String getType();

    void setUploadFileID(String fileID);

    boolean isEndPosition();
}
