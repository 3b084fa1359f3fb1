/*
 * Shows the workbook pages of one chosen section and plays each entry's sound in order. onAttach
 * stores the host activity, and initView then runs initData and init in that order: they start the
 * usage timer, load the course key, read ResPath and the section tree from the host, and pick the
 * pages for the indices the host holds. The play, previous and next buttons and the item taps that
 * arrive on the event bus all move one shared cursor. That cursor is curPage and curTer, plus a
 * state tag on the play button: 0 idle, 1 playing, 2 paused. Each change is posted back as a
 * sticky SonItemFromAcEventMsgRenJiao. A timer counts time on screen and sends a rest message once
 * the limit is reached.
 */
package com.valrelio.sysclearning.module.workbook;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EPageRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.ESecondaryRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EStairRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.ETertiaryRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemEventMsgRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemFromAcEventMsgRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkBookMainFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener {
    /**
     * 中间页面
     */
    private ImageButton ib_exercise_back;
    private TextView tv_exercise_title;
    private ImageButton ib_exercise_previous;
    private ImageButton ib_exercise_play;
    private ImageButton ib_exercise_next;

    private ListView listView;
    private WorkBookParentAdapterRenJiao workBookParentAdapter;

    List<EPageRenJiao> ePages;
    EStairRenJiao eStair;
    ESecondaryRenJiao eSecondary;

    int ePagesSize;

    PercentRelativeLayout prl_content;
    //timer相关
    private Timer timer;
    private TimerTask task;
    /**
     * The limit is given in minutes; 15 becomes 1000 * 60 * 15 = 900000 ms in the timer task.
     */
    public static final int learnTimeOut = 15;
    /**
     * startMills is when the last sample was taken, and runMills is the total in ms that
     * getRunTimes builds up.
     */
    private long startMills = 0;
    private long runMills = 0;
    /**
     * When this is false, startTimer records the start time but schedules no task.
     */
    private boolean timerEnable = true;
    /**
     * curPage indexes ePages, and curTer indexes that page's tertiaries list; play reads both to
     * find the sound.
     */
    private int curPage = 0;
    private int curTer = 0;
    String ResPath;
    List<EStairRenJiao> eStairs;
    WorkBookActivityRenJiao workBookActivity;
    public String pchKey;
    /**
     * Bound to the looper of the thread that creates the fragment. Code 1 clears the total and
     * starts the timer again, code 3 only clears the total, and other codes are ignored.
     */
    private Handler tipsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    runMills = 0;
                    startTimer();
                    break;
                case 3:
                    runMills = 0;
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a WorkBookActivityRenJiao or this cast throws. initData, init and
        // readFromAssets all read its fields and its intent.
        workBookActivity = (WorkBookActivityRenJiao) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_workbook_maincontent_renjiao;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view,Bundle savedInstanceState) {
        super.initView(view,savedInstanceState);
        // Both steps depend on workBookActivity, which onAttach has already set.
        initData();
        init(view);
    }


    protected void init(View view) {
        ib_exercise_back = (ImageButton) view.findViewById(R.id.ib_exercise_back);
        ib_exercise_back.setOnClickListener(this);
        tv_exercise_title = (TextView) view.findViewById(R.id.tv_exercise_title);
        ib_exercise_previous = (ImageButton) view.findViewById(R.id.ib_exercise_previous);
        ib_exercise_play = (ImageButton) view.findViewById(R.id.ib_exercise_play);
        ib_exercise_next = (ImageButton) view.findViewById(R.id.ib_exercise_next);

        prl_content = (PercentRelativeLayout) view.findViewById(R.id.prl_content);
        this.ib_exercise_previous.setOnClickListener(this);
        this.ib_exercise_next.setOnClickListener(this);
        this.ib_exercise_play.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.list);
        // This must run before eStairs is read below, because it sets both ResPath and eStairs.
        readFromAssets();
        // onMessageEvent is a sticky subscriber, so registering also delivers the last posted item
        // event, if there is one.
        EventBus.getDefault().register(this);

        ePages=new ArrayList<EPageRenJiao>();
        int FirstIitle= workBookActivity.FirstIitle;
        int SecondIitle=workBookActivity.SecondIitle;
        eStair=eStairs.get(FirstIitle);
        String Title;
        // A first-level entry with no second level holds its pages directly. Otherwise SecondIitle
        // picks the second-level entry, and its title is joined to the first-level one.
        if (eStair.getSecondaries()==null||eStair.getSecondaries().size()==0){
            ePages=eStair.pages;
            ePagesSize=ePages.size();
            Title=eStair.getTitle();
        }else {
            List<ESecondaryRenJiao> eSecondaries=eStair.getSecondaries();
            eSecondary=eSecondaries.get(SecondIitle);
            ePages=eSecondary.getPages();
            ePagesSize=eSecondary.getPages().size();
            eSecondary.setPages(ePages);
            Title= UtilsRenJiao.organizeTitle(eStair.getTitle(),eSecondary.getTitle());
        }
        HelperUtil.initSetText(tv_exercise_title,Title);
        // Every handler unboxes this tag, so it must hold the idle state 0 before any click or
        // event arrives.
        ib_exercise_play.setTag(0);
         /*
        定义listview adapter适配器
         */
        workBookParentAdapter = new WorkBookParentAdapterRenJiao(workBookActivity, ePages);
        listView.setAdapter(workBookParentAdapter);

    }

    /**
     * pchKey stays null when no key record exists for the saved course and user IDs. play passes
     * it unchanged to the path decryption.
     */
    private void initData() {
        runMills=0;
        startTimer();
        String courseId = UtilsRenJiao.sharePreGet(workBookActivity, "CurrentCourseID");
        String userId = UtilsRenJiao.sharePreGet(workBookActivity, "UserID");
        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
        DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(courseId, userId);
        if (downloadKeyInfo != null)
            pchKey = downloadKeyInfo.PchKey;

    }

    /**
     * A tap from idle plays the tapped entry. A tap on the playing entry pauses it. A tap on the
     * paused entry resumes it, or replays it when the player position is 0. Any other tap switches
     * to that entry. Example: while 1/2 plays, a tap on 0/3 takes the last branch and plays 0/3.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SonItemEventMsgRenJiao event) {
        if ((Integer) ib_exercise_play.getTag() == 0) {
            ib_exercise_play.setTag(1);
            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
            this.curPage = event.page;
            this.curTer = event.location;
            play();
        } else if ((Integer) ib_exercise_play.getTag() == 1 && this.curPage == event.page && this.curTer == event.location) {
            ib_exercise_play.setTag(2);
            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_start_renjiao);
            MediaPlayerUtilRenJiao.pause();

        } else if (this.curPage == event.page && this.curTer == event.location && (Integer) ib_exercise_play.getTag() == 2) {
            ib_exercise_play.setTag(1);
            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
            if (MediaPlayerUtilRenJiao.getInstance().getCurrentPosition() > 0) {
                MediaPlayerUtilRenJiao.start();
            } else {
                play();
            }

        } else {
            ib_exercise_play.setTag(1);
            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
            this.curPage = event.page;
            this.curTer = event.location;
            play();
        }
        // play() already posted state 1, but this post also covers the pause branch, so every
        // outcome reaches subscribers.
        int tag = (int) ib_exercise_play.getTag();
        SonItemFromAcEventMsgRenJiao sonItemFromAcEventMsg = new SonItemFromAcEventMsgRenJiao(curPage, curTer, tag);
        EventBus.getDefault().postSticky(sonItemFromAcEventMsg);
    }


    /**
     * Hiding resets position to the first item and unregisters, so a later item event is not
     * handled until the fragment is shown again and registers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.curPage = 0;
            this.curTer = 0;
            ib_exercise_play.setTag(0);
            MediaPlayerUtilRenJiao.stop();
            EventBus.getDefault().unregister(this);
        } else {
            registerAgain();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.curPage = 0;
        this.curTer = 0;
        ib_exercise_play.setTag(0);
        MediaPlayerUtilRenJiao.stop();
        // Subscribers get the cursor reset to 0/0 with state 2 rather than 0.
        SonItemFromAcEventMsgRenJiao sonItemFromAcEventMsg = new SonItemFromAcEventMsgRenJiao(curPage, curTer, 2);
        EventBus.getDefault().postSticky(sonItemFromAcEventMsg);
        ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_start_renjiao);
        // The back button also unregisters; both paths unregister once per registration made in
        // init or onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerAgain();
    }

    /**
     * Registers again after onPause or hiding, so item taps play once more. The last tap is
     * dropped first, as its sticky event would otherwise start playing by itself.
     */
    private void registerAgain() {
        // The check keeps register from running twice, since EventBus throws when a subscriber
        // registers while already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(SonItemEventMsgRenJiao.class);
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregisters the child adapters that the list rows registered on the bus.
        workBookParentAdapter.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stops the timer and sound and leaves the bus before the host activity is restarted
            // with index 1 and the current resource path and then finished.
            case R.id.ib_exercise_back:
                //关闭定时器
                cancelTimer();
                MediaPlayerUtilRenJiao.stop();
                EventBus.getDefault().unregister(this);
                Intent intent = new Intent();
                intent.setClass(workBookActivity,WorkBookActivityRenJiao.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index",1);
                bundle.putString("ResPath",WorkBookActivityRenJiao.ResPath);
                intent.putExtras(bundle);
                workBookActivity.startActivity(intent);
                workBookActivity.finish();
                break;
            case R.id.ib_exercise_previous:
                if (curTer > 0) {
                    if ((int) ib_exercise_play.getTag() == 0) {
                        ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
                        ib_exercise_play.setTag(1);
                    }
                }
                // previous() moves back one entry, crossing to the last entry of the previous
                // page. At 0/0 it only shows a toast.
                previous();
                break;
            case R.id.ib_exercise_play:
                // The button cycles through its states: 0 goes to 1 and plays, 1 goes to 2 and
                // pauses, and 2 goes back to 1.
                if ((int) v.getTag() == 0) {
                    v.setTag(1);
                    v.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
                    play();
                } else if ((int) v.getTag() == 1) {
                    v.setTag(2);
                    v.setBackgroundResource(R.drawable.activity_fuction_workbook_start_renjiao);
                    MediaPlayerUtilRenJiao.pause();
                } else {
                    v.setTag(1);
                    v.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
                    // At position 0 there is nothing to resume, so the entry is started again
                    // through play().
                    if (MediaPlayerUtilRenJiao.getInstance().getCurrentPosition() > 0) {
                        MediaPlayerUtilRenJiao.start();
                    } else {
                        play();
                    }
                }
                int tag = (int) v.getTag();
                SonItemFromAcEventMsgRenJiao sonItemFromAcEventMsg = new SonItemFromAcEventMsgRenJiao(curPage, curTer, tag);
                EventBus.getDefault().postSticky(sonItemFromAcEventMsg);
                break;
            case R.id.ib_exercise_next:
                if (curPage < ePagesSize - 1) {
                    if ((int) ib_exercise_play.getTag() == 0) {
                        ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
                        ib_exercise_play.setTag(1);
                    }
                }
                // next() moves forward one entry, crossing to entry 0 of the next page. On the
                // last entry of the last page it only shows a toast.
                next();
                break;
            default:
                break;
        }
    }

    /**
     * play() sets and posts state 1 and then plays the sound at the cursor. The tag was set to 1
     * just before, so the branch below always runs. On completion the cursor moves to the next
     * entry on the page, then to the next page, and otherwise wraps to 0/0 as idle. Example: with
     * two pages of three entries, finishing 0/2 plays 1/0, and finishing 1/2 stops at 0/0.
     */
    private void play() {
        ib_exercise_play.setTag(1);
        int tagNumb = (int) ib_exercise_play.getTag();
        SonItemFromAcEventMsgRenJiao sonItemFromAcEventMsg = new SonItemFromAcEventMsgRenJiao(curPage, curTer, tagNumb);
        EventBus.getDefault().postSticky(sonItemFromAcEventMsg);
        if (tagNumb == 1) {
            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_pause_renjiao);
            // The sound file is ResPath plus the entry's sound name. It is decrypted under the tag
            // WorkBookMainFragment, the same tag that onDetach clears.
            String path= AppCipherRenJiao.getDecryptedPath("WorkBookMainFragment", ResPath +ePages.get(curPage).getTertiaries().get(curTer).getSound(),pchKey);
            MediaPlayerUtilRenJiao.playFromSdCard(workBookActivity,path);
            // Each call to play installs a new listener, so the chain of entries keeps going one
            // completion at a time.
            MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    curTer++;
                    if (curTer <= ePages.get(curPage).getTertiaries().size() - 1) {
                        play();
                    } else {
                        curTer = 0;
                        curPage++;
                        if (curPage <= ePagesSize - 1) {
                            play();
                        } else {
                            curPage = 0;
                            ib_exercise_play.setTag(0);
                            ib_exercise_play.setBackgroundResource(R.drawable.activity_fuction_workbook_start_renjiao);

                            // State 2 is posted here while the tag is 0, so subscribers get a
                            // non-playing state with the reset cursor.
                            SonItemFromAcEventMsgRenJiao sonItemFromAcEventMsg = new SonItemFromAcEventMsgRenJiao(curPage, curTer, 2);
                            EventBus.getDefault().postSticky(sonItemFromAcEventMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Example: at 2/0, with page 1 holding four entries, the cursor moves to 1/3.
     */
    private void previous() {
        if (curTer > 0) {
            curTer--;
            play();
        } else if (curPage > 0) {
            curPage--;
            // Jumps to the last entry of the previous page.
            curTer = ePages.get(curPage).getTertiaries().size() - 1;
            play();
        } else {
            Toast_UtilRenJiao.ToastString(workBookActivity, "已经是第一个音频");
        }
    }

    private void next() {
        if (curTer < ePages.get(curPage).getTertiaries().size() - 1) {
            curTer++;
            play();
        } else if (curPage < ePagesSize - 1) {
            curTer = 0;
            curPage++;
            play();
        } else {
            Toast_UtilRenJiao.ToastString(workBookActivity, "已经是最后一个音频");
        }
    }

    /**
     * Joins the lines of ResPath + hdsc_config.json with no separator and returns the trimmed
     * text. ResPath is used as a raw prefix, so it needs a trailing separator. On an IOException
     * the trace is printed and whatever was read so far is returned, which may be empty.
     */
    public String readStream() {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try {
           String path=ResPath+ "hdsc_config.json";
            inputStream = new FileInputStream(path);

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String next;
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString().trim();
    }

    /**
     * Reads ResPath from the host intent and takes the section tree from the host. init needs both
     * before it picks the pages.
     */
    public void readFromAssets() {
        ResPath=workBookActivity.getIntent().getStringExtra("ResPath");
        new Gson();
        readStream();
        eStairs=workBookActivity.geteStairs();

    }


    @Override
    public void onDetach() {
        // This drops the decrypted paths kept under the tag that play uses.
        AppCipherRenJiao.clearDecryptedPath("WorkBookMainFragment");
        super.onDetach();
    }

    /**
     * Does nothing while a timer pair exists. Otherwise the task runs on the timer's own thread
     * every 5000 ms, starting at once. Once the total reaches the limit, it hands the rest message
     * to tipsHandler and cancels itself.
     */
    private void startTimer() {
        if (task == null && timer == null) {
            startMills = System.currentTimeMillis();
            if (isTimerEnable()) {
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (getRunTimes() >= 1000 * 60 * learnTimeOut) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = "你学习已经超过" + learnTimeOut + "分钟啦!请休息一下吧！";
                            tipsHandler.sendMessage(msg);
                            cancelTimer();
                        }
                    }
                };
                timer.schedule(task, 0, 5000);
            }
        }
    }

    /**
     * Nulling both fields lets a later startTimer build a fresh timer and task.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    public long getRunMills() {
        return runMills;
    }

    public void setRunMills(long runMills) {
        this.runMills = runMills;
    }

    public boolean isTimerEnable() {
        return timerEnable;
    }

    public void setTimerEnable(boolean timerEnable) {
        this.timerEnable = timerEnable;
    }


    /**
     * Adds the time since the last sample to runMills and moves startMills up to now, so each
     * interval is counted once. Example: with samples 5000 ms apart, about 180 calls reach 900000
     * ms.
     */
    private long getRunTimes() {
        long mils = System.currentTimeMillis() - startMills;
        startMills = System.currentTimeMillis();
        mils = mils + getRunMills();
        setRunMills(mils);
        return getRunMills();

    }

}
