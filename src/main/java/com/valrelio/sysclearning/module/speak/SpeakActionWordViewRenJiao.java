/*
 * Shows one item of the speaking list as a page: its text, an image and an audio file resolved
 * from the unzipped module folder through AppCipherRenJiao, an "n/total" counter and a score fish.
 * The adapter calls createView once and then initViewData each time the page is attached,
 * optionally followed by setSentence or setLetter. Tapping plays the audio, stops related audio in
 * the action fragment and, for sentences, scrolls the text in step with the sound. Evaluation
 * results and upload IDs are written back onto the shared list item.
 */
package com.valrelio.sysclearning.module.speak;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.utils.AnimationUtilRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakActionWordViewRenJiao implements View.OnClickListener, SpeakActionViewRenJiao {
    Activity activity;
    /**
     * The views marked on = true are the three that onClick compares against to start playback.
     */
    @InV(id = R.id.fuction_speak_action_world, on = true)
    TextView fuction_speak_action_world;
    @InV(id = R.id.fuction_speak_action_defaultpic, on = true)
    SimpleDraweeView fuction_speak_action_defaultpic;
    @InV(id = R.id.fuction_speak_action_code)
    ImageView fuction_speak_action_code;
    @InV(id = R.id.fuction_speak_action_code_text)
    TextView fuction_speak_action_code_text;
    @InV(id = R.id.fuction_speak_action_fish)
    ImageView fuction_speak_action_fish;
    @InV(id = R.id.fuction_speak_action_fish_bg)
    ImageView fuction_speak_action_fish_bg;
    @InV(id = R.id.pfl_fuction_speak_action_world, on = true)
    PercentFrameLayout pfl_fuction_speak_action_world;
    public View rootView;
    int position;
    ArrayList<GetListenSpeakListEntityDataList> datas;
    GetListenSpeakListEntityDataList entityData;
    ModularInforRenJiao mModularInfor;
    GetListenSpeakAchievementEntityDataSubModules mSubModules;
    /**
     * Both are resolved by initFileInfo, and each is null when no matching file exists after
     * decryption; playWorldAudio does nothing without audio.
     */
    File audio, img;
    /**
     * Shared between doScrollAnim and its TimerTask; the task sets it to null once the last tick
     * has run.
     */
    Timer timer;
    boolean isSentence = false;
    @InV(id = R.id.rootScroll)
    ScrollView rootScroll;
    @InV(id = R.id.line2)
    View line2;
    private boolean isLetter = false;
    /**
     * Checked by playWorldAudio and switched by setNotAllowedPlay and setAllowedPlay.
     */
    boolean isAllowedPalyAudio = true;
    /**
     * Cached recording time in milliseconds, where 0 means not yet computed.
     */
    private long timeLong = 0L;
    public DownloadKeyInfoRenJiao downloadKeyInfo;
    /**
     * Taken from downloadKeyInfo in initViewData and passed to every getDecryptedPath call; it is
     * left unchanged when no key record is found for the current course and user.
     */
    public String pchkey;

    public SpeakActionWordViewRenJiao(int position,
                                      Activity activity, ArrayList<GetListenSpeakListEntityDataList> list, GetListenSpeakListEntityDataList getmGetListenSpeakListEntityDataList,
                                      ModularInforRenJiao getmModularInfor, GetListenSpeakAchievementEntityDataSubModules getmGetListenSpeakAchievementEntityData
    ) {
        super();
        this.position = position;
        this.datas = list;
        this.activity = activity;
        this.entityData = getmGetListenSpeakListEntityDataList;
        this.mModularInfor = getmModularInfor;
        this.mSubModules = getmGetListenSpeakAchievementEntityData;
    }

    @Override
    public String getType() {
        return mSubModules.SecondModuleID;
    }

    @Override
    public void createView() {
        // The layout is inflated only once, so calling createView again re-injects the annotated
        // fields into the same layout.
        if (rootView == null)
            rootView = LayoutInflater.from(activity).inflate(R.layout.activity_fuction_speak_action_fragment_view, null);
        HelperUtil.injectView(this, rootView, R.id.class);
    }

    @Override
    public void initViewData() {
        // The key is looked up by the course and user stored in shared preferences, and it must be
        // read before initFileInfo, which uses pchkey to resolve the files.
        String courseid = UtilsRenJiao.sharePreGet(activity,"CurrentCourseID");
        String userId = UtilsRenJiao.sharePreGet(activity, "UserID");
        downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(courseid, userId);
        if (downloadKeyInfo!=null){
            pchkey=downloadKeyInfo.PchKey;
        }
        HelperUtil.initSetText(fuction_speak_action_world, entityData.Content);
        controlFishShow(View.INVISIBLE);
        // The counter is 1-based: position 0 in a list of 12 shows "1/12".
        HelperUtil.initSetText(fuction_speak_action_code_text, (position + 1) + "/" + datas.size());
        initFileInfo();
        if (img != null) {
            fuction_speak_action_defaultpic.setImageURI(Uri.fromFile(img));
        }
        // A score from this session's evaluation (lastScore) takes precedence over the stored
        // Score; a stored Score of -1 or 0 leaves the fish hidden.
        if (entityData.lastScore != null) {
            doShowFishDrawable(Double.valueOf(entityData.lastScore.doubleValue()).floatValue());
        } else {
            if (entityData.Score != -1 && entityData.Score != 0) {
                doShowFishDrawable(Integer.valueOf(entityData.Score).floatValue());
            }
        }
    }

    public void playWorldAudio() {
        // Without a resolved audio file, or while playback is blocked, a tap does nothing at all,
        // including the animations.
        if (audio != null && isAllowedPalyAudio) {
            MediaPlayerUtilRenJiao.playFromSdCard(activity, audio.getAbsolutePath());
            if (isSentence) {
                doScrollAnim();
            }

            AnimationUtilRenJiao.setMinScale(fuction_speak_action_defaultpic);
            // The fragment is told to stop its related audio only inside SpeakMainActivityRenJiao,
            // and only when that activity holds an action fragment, which happens for index 2.
            if (activity instanceof SpeakMainActivityRenJiao) {
                SpeakActionFragmentRenJiao frament = ((SpeakMainActivityRenJiao) activity).getSpeakActionFragment();
                if (frament != null) {
                    frament.stopAudioRelative();
                }
            }
        }
    }

    @Override
    public void onPauseProgress() {
        // Stops whatever MediaPlayerUtilRenJiao is playing; onResumeProgress restarts nothing.
        MediaPlayerUtilRenJiao.stop();

    }

    @Override
    public void onResumeProgress() {

    }

    /**
     * For a sentence taller than the scroll view, the view goes back to the top and the timer then
     * fires every 50 ms, about duration/50 times. For example, 3000 ms of audio gives 60 ticks, and
     * each tick scrolls the view, on the UI thread, to its share of the overflow height.
     */
    private void doScrollAnim() {
        long time = getCurrentPalyTime();
        rootScroll.smoothScrollTo(0, 0);
        final int rootHeight = rootScroll.getHeight();
        int innerHeight = rootScroll.getChildAt(0).getHeight();
        // There is no scrolling when the text fits inside the view or when the audio duration
        // reads 0.
        if (rootHeight < innerHeight && time != 0) {
            final long counts = time / 50;
            final int scrollHeight = innerHeight - rootHeight;
            // A scroll still running from an earlier tap is stopped before the new one starts.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                int count = 0;

                public void run() {
                    try {
                        // timer is set to null on cancel, so a tick that is already queued skips
                        // the scroll.
                        if (timer != null) {
                            // Worked example: with 300 px of overflow and counts of 60, tick 0
                            // goes to 300*1/61 = 4 px and tick 60 reaches 300 px. count runs from
                            // 0 to counts, so the final tick lands exactly at the bottom.
                            final int y = (int) (scrollHeight * (count + 1) / (counts + 1));
                            rootScroll.post(new Runnable() {
                                public void run() {
                                    rootScroll.smoothScrollTo(0, y);
                                }
                            });
                            // After the tick where count equals counts, the timer cancels itself
                            // and no further ticks scroll.
                            if (count >= counts) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                            count++;
                        }
                    } catch (Exception e) {
                    }
                }
            }, 0, 50);
        }
    }

    @Override
    public View getView() {
        // If the adapter has not created the view yet, this builds and fills it on demand; an
        // existing view is returned as it is, without refreshing.
        if (rootView == null) {
            createView();
            initViewData();
        }
        return rootView;
    }

    public SpeakActionWordViewRenJiao getAllowView() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Any of the three tappable views plays the same audio.
        if (view == fuction_speak_action_defaultpic || view == fuction_speak_action_world || view == pfl_fuction_speak_action_world) {
            playWorldAudio();
        }
    }

    private void controlFishShow(int invisible) {
        // The fish and its background always change visibility together.
        fuction_speak_action_fish.setVisibility(invisible);
        fuction_speak_action_fish_bg.setVisibility(invisible);
    }

    @Override
    public long getCurrentRecordTime() {
        // Computed lazily as 1.5 times the audio length, so 2000 ms of audio gives 3000 ms. While
        // the audio is missing or its duration reads 0, the result is 0 and the next call tries
        // again.
        if (timeLong == 0L && audio != null) {
            long dure = MediaPlayerUtilRenJiao.getMP3Duration(audio.getAbsolutePath());
            if (dure != 0) {
                timeLong = Double.valueOf(dure * 1.5f).longValue();
                return timeLong;
            }
        }
        return timeLong;
    }

    @Override
    public long getCurrentPalyTime() {
        // Reads the duration fresh on each call and needs audio to be resolved, which
        // playWorldAudio checks before it reaches doScrollAnim.
        return MediaPlayerUtilRenJiao.getMP3Duration(audio.getAbsolutePath());
    }

    @Override
    public void setNotAllowedPlay() {
        isAllowedPalyAudio = false;
    }

    @Override
    public void setAllowedPlay() {
        isAllowedPalyAudio = true;
    }

    @Override
    public String getEvaluationContent() {
        return entityData.Content;
    }

    @Override
    public void dismissFishScore() {
        controlFishShow(View.INVISIBLE);
    }

    @Override
    public void doShowFishDrawable(Float averageScore) {
        // The fish is shown first, then hidden again if getScoreFishType returns a negative type.
        // For type n the drawable named "fuction_speak_action_fish_n" is loaded, and if none
        // exists the fish stays visible with its previous image and no animation.
        controlFishShow(View.VISIBLE);
        int scoreType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
        if (scoreType < 0) {
            controlFishShow(View.INVISIBLE);
        } else {
            showFishDrawable(scoreType);
        }
    }

    private void showFishDrawable(int num) {
        String id = "fuction_speak_action_fish_" + num;
        Drawable showNUm = SpeakMainViewRenJiao.getDrawableSrc(activity, id);
        if (showNUm != null) {
            fuction_speak_action_fish.setImageDrawable(showNUm);
            executueAnimation();
        }
    }

    private void executueAnimation() {
        AnimationUtilRenJiao.setScaleAndTranXY(fuction_speak_action_fish_bg);
        AnimationUtilRenJiao.setScaleAndTranXY(fuction_speak_action_fish);
    }

    @Override
    public void setEvaluationResultAndPath(LineResultRenJiao result, String path) {
        // lastLineResult is replaced even when the file is missing. lastScore and
        // lastRecordAudioAddress change only when the recording exists, and -1.0 is stored as the
        // score when there is no result.
        File recordAudio = new File(path);
        entityData.lastLineResult = result;
        if (recordAudio != null && recordAudio.exists()) {
            if (result != null) {
                entityData.lastScore = result.getScore();
                entityData.lastRecordAudioAddress = path;
            } else {
                entityData.lastScore = -1.0d;
                entityData.lastRecordAudioAddress = path;
            }
        }
    }

    @Override
    public String getUserAudioAddress() {
        return entityData.lastRecordAudioAddress;
    }

    @Override
    public void doPalyOriginAudio() {
        // Goes through onClick with the picture, so the same audio and permission checks as a tap
        // apply.
        this.onClick(fuction_speak_action_defaultpic);
    }

    @Override
    public void palyNextAudioOperation() {

    }

    public void setSentence() {
        // Turns on the scroll animation for playback, enlarges the text to 20 and removes line2;
        // the adapter calls this after initViewData for module "6002".
        isSentence = true;
        fuction_speak_action_world.setTextSize(20f);
        line2.setVisibility(View.GONE);
    }

    public void setLetter() {
        // Hides the word text for letter items, which the adapter marks for module "6004".
        isLetter = true;
        fuction_speak_action_world.setVisibility(View.INVISIBLE);
    }

    private void initFileInfo() {
        // The image lives under <unzip>/img/<Image> and the audio under <unzip>/sound/<Audio>,
        // falling back to <unzip>/sound/<AudioFileID> when Audio is null. Each path goes through
        // getDecryptedPath with the "speak" tag and pchkey. If the unzip folder or a subfolder is
        // missing, or an exception is thrown, img and audio keep whatever values they had before.
        try {
            File file = new File(mModularInfor.getUnzipFileName());
            if (file != null && file.exists()) {
                File img_file = new File(file, "img");
                if (img_file != null && img_file.exists()) {
                    String fileNameNew = img_file + File.separator + entityData.Image;
                    String filecName=AppCipherRenJiao.getDecryptedPath("speak",fileNameNew,pchkey);
                    img = new File(filecName);
                    if (!img.exists() || !img.isFile())
                        img = null;
                }
                File voice_file = new File(file, "sound");
                if (voice_file != null && voice_file.exists()) {
                    String fileNameNew = voice_file + File.separator + entityData.Audio;
                    String filecName=AppCipherRenJiao.getDecryptedPath("speak",fileNameNew,pchkey);
                    audio = new File(filecName);
                    if (entityData.Audio == null) {
                        fileNameNew = voice_file + File.separator + entityData.AudioFileID;
                        filecName=AppCipherRenJiao.getDecryptedPath("speak",fileNameNew,pchkey);
                        audio = new File(filecName);
                    }
                    if (!audio.exists() || !audio.isFile())
                        audio = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUploadFileID(String uploadFileID) {
        // Stored on the shared list item rather than on the view, in the same way as the
        // evaluation fields.
        entityData.uploadAudioFileID = uploadFileID;
    }

    @Override
    public boolean isEndPosition() {
        // True only for the last index: in a list of 5 items, for position 4.
        return datas.size() - 1 == position;
    }


}
