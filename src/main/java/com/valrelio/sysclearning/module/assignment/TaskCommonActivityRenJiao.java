/*
 * Loads a catalog's question list over HTTP, sorts it, merges locally saved answers from the
 * database, and shows one question per ViewPager page. Each page puts a listener into the static
 * viewPagerListionerList at its own position, and page changes, pause and resume, completion
 * checks and teardown all go through those listeners. Network results come back through
 * handleMessage, which builds the pager on success, offers a retry, or shows the submit-failed
 * fragment. Submitting reads unsaved answers from the database, turns them into upload beans and
 * passes them to QuestionUtil together with myHandler. initVariables must set StuTaskID and type
 * before loadData and initJazzyPager read them.
 */
package com.valrelio.sysclearning.module.assignment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentRefreshEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.module.assignment.net.TaskCommonConstantRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.adapter.QuestionPageAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.fragment.SummitFailFragment;
import com.zalrino.sunnytask.utils.AdapterPageUtil;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.TTHttpPostRequest;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.widgets.FrameView;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.FileOperate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;

import xl.kings.gif.ExtGifImageView;

/**
 * 作业练习册的公共的Activity
 *
 */

public class TaskCommonActivityRenJiao extends TaskBasActivityRenJiao implements View.OnClickListener, MyHandlerCallBack, ViewPager.OnPageChangeListener {

    /**
     * Listener of the page selected last. It is static, so it is shared by every instance and
     * outlives the activity until onDestroy sets it to null.
     */
    public static OnViewPagerListioner mViewPagerListioner;
    /**
     * One slot per question, indexed by page position. initJazzyPager fills it with nulls, and
     * setmViewPagerListioner replaces a slot once that page reports in. It is static and is
     * cleared only in onDestroy.
     */
    public static ArrayList<OnViewPagerListioner> viewPagerListionerList = new ArrayList<OnViewPagerListioner>();
    public AdapterPageUtil app;
    public ArrayList<Question> SortquestionList;
    public RelativeLayout backImageView;
    public String mTaskName;
    public ViewPager viewPager;
    public RelativeLayout submitBtn;
    public List<HomeworkEntity> localHomeworkBeans;
    public List<UploadHomeworkBean> uploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
    public List<UploadHomeworkBean> uploadHomeworkList = new ArrayList<UploadHomeworkBean>();
    public List<ReadRecord> ReadList = new ArrayList<ReadRecord>();
    public ArrayList<Question> oldQuestion;
    /**
     * Index of the first page found unfinished, or -1 when none is found. Both goToFirstUndoPage
     * and isComlpleed overwrite it.
     */
    public int firstUnFinishPosition = -1;
    public ExtGifImageView gifLoading;
    public GifDrawable gifImageView = null;
    public String StuTaskID;
    public VoiceEvaluate voiceEvaluate;
    public String type;
    public RelativeLayout rl_gif_synchronous;
    public BroadcastReceiver myNetReceiver;
    public Session session;
    public FragmentManager manager;
    public WeakReference<Activity> mReference = new WeakReference<Activity>(this);
    /**
     * Position of the page selected last. onPageSelected uses it to notify the previous page
     * before it moves on.
     */
    public int number = 0;
    /**
     * Position from the latest onPageScrolled callback. It is reset to -1 after each selection.
     */
    public int onPageScrolled = -1;
    /**
     * Number of listeners that reported unfinished in the last isComlpleed call.
     */
    public int numForUndone;
    public ArrayList<View> views = new ArrayList<>();
    /**
     * Polling thread created by initViewThread. onDestroy calls interrupt on it.
     */
    Thread viewThread = null;
    EndAssignmentReportsEntityRenJiao endAssignmentReportsEntity;
    SchoolParamEntityRenJiao schoolParamEntity;

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed so that the fragment back stack is popped first. Submit
        // stops audio and uploads only when every registered page reports finished.
        switch (v.getId()) {
            case R.id.item_homework_public_layout_backimg:
                onBackPressed();

                break;
            case R.id.item_homework_public_resultbtn:
                StatisticsRenJiao.onEvent(getApplicationContext(), "btn_qimoceshi_submit");
                //如果快速点击 Summit 按钮的话 就先停止音频的播放
                MediaPlayerUtil.stop();
                // Besides giving the result, isComlpleed also records firstUnFinishPosition and
                // numForUndone.
                boolean isComlpleed = isComlpleed();
                if (isComlpleed) SummitHomeWork();
                else Toast_UtilRenJiao.ToastString(getApplicationContext(), "还没有完成哦");
                break;
        }
    }

    /**
     * 查看报告的时候的 传参
     * 由于测试 练习 的传参数是一致的这里判断多一个 false
     *
     * @return
     */
    boolean isViewStuDetailsAndFromNet() {
        Bundle b = getIntent().getExtras();
        String type = b.getString("type");
        // True only when type is "StuDetails" and this flag is set. The flag reads as false when
        // the extra is absent.
        boolean isReportFromNet = b.getBoolean("StuDetails_View_From_Net", false);
        if ("StuDetails".equals(type) && isReportFromNet)   //是测试，查看报告，并且来自网络
            return true;
        else
            return false;
    }


    @Override
    protected void initVariables() {
        // Null when the extra is absent. In that case gotoReport skips the report screen and only
        // finishes.
        schoolParamEntity = (SchoolParamEntityRenJiao) getIntent().getSerializableExtra(SchoolParamEntityRenJiao.class.getCanonicalName());
        voiceEvaluate = new VoiceEvaluate(this);
        app = new AdapterPageUtil(this);
        Bundle b = getIntent().getExtras();
        // The ID, name and type are read only when catalogId is present. Without it, StuTaskID and
        // type stay null and the check below finishes the activity.
        if (b != null && b.containsKey("catalogId")) {
            StuTaskID = b.getString("catalogId");
            mTaskName = b.getString("catalogName");
            type = b.getString("type");
            Log.e("ErrorDetailActivity", "StuTaskID===============" + StuTaskID);
            //保存taskID
            UtilsRenJiao.sharePreSave(getApplicationContext(), "taskID", StuTaskID);

            // The same task ID is also stored through the second preferences helper, so both
            // stores hold it.
            SharedPreferencesUtil.saveStuTaskID(StuTaskID);
        }
        if (StuTaskID == null || type == null) {
            Toast_UtilRenJiao.ToastString(getApplicationContext(), "传递参数不全");
            // finish() does not return from this method, so the session registration below still
            // runs.
            finish();
        }
        // The session keeps a reference to this activity under "task" until onDestroy calls
        // cleanUpSession.
        session = Session.getSession();
        session.put("task", this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

        // The request is sent only while no question list is loaded. Message
        // REQUEST_CONNECT_RESTART calls this again, so a retry does nothing once the data is there.
        // StuDetails asks with IsDo 0, while Exercise and StuDoWork ask with IsDo 1.
        if (SortquestionList == null) {
            HashMap<String, String> mhashMap = new HashMap<String, String>();
            mhashMap.put("CatalogID", StuTaskID);
            mhashMap.put("UserID", UtilsRenJiao.sharePreGet(getApplicationContext(), "UserID"));

            // For any other type, no IsDo entry is put into the request.
            if (type.equals("StuDetails")) mhashMap.put("IsDo", "0");
            if (type.equals("Exercise") || type.equals("StuDoWork")) mhashMap.put("IsDo", "1");
            new TTHttpPostRequest(this, TaskCommonConstantRenJiao.GetQuestionList, mhashMap, true, 1);
        }
    }


    /**
     * The JSON array is parsed twice into separate objects. oldQuestion keeps the server order and
     * is untouched here, and it later goes to the upload call. SortquestionList is sorted and then
     * overlaid with the answers saved in the database.
     */
    public void initJazzyPager(String result) {
        // The raw response is written to the file "paramString".
        FileOperate.saveStringTofile(result, "paramString");
        Gson gson = new Gson();
        oldQuestion = (ArrayList<Question>) gson.fromJson((result),
                new TypeToken<List<Question>>() {
                }.getType());
        ArrayList<Question> sortquestion = (ArrayList<Question>) gson.fromJson((result),
                new TypeToken<List<Question>>() {
                }.getType());
        QuestionUtil mQuestionUtil = new QuestionUtil();
        SortquestionList = (ArrayList<Question>) mQuestionUtil.SortQuestion(sortquestion);

        if (type.equals("StuDoWork")) {
            localHomeworkBeans = DataBaseUtil.findUnSaveQuestionList(getApplicationContext());
            SortquestionList = mQuestionUtil.getSaveDataFromDB(getApplicationContext(), SortquestionList, localHomeworkBeans);
        }
        //在查看测试报告中，如果报告来自网络 那么不需要从数据库取出之前保存的信息
        if (!isViewStuDetailsAndFromNet()) {
            localHomeworkBeans = DataBaseUtil.findUnSaveQuestionList(getApplicationContext());
            SortquestionList = mQuestionUtil.getSaveDataFromDB(getApplicationContext(), SortquestionList, localHomeworkBeans);
        }

        //填充集合
        for (int i = 0; i < SortquestionList.size(); i++) {
            viewPagerListionerList.add(null);
        }
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new QuestionPageAdapter(getApplicationContext(), myHandler, SortquestionList, 0, type, voiceEvaluate, this));

        // This runs before this activity is added as page-change listener. Its setCurrentItem
        // calls therefore do not reach onPageSelected here.
        goToFirstUndoPage();

        viewPager.addOnPageChangeListener(this);
        onControl(viewPager, viewPagerListionerList);
    }

    //view页面线程
    private void initViewThread() {

        // Every 800 ms, logs the type and index of the current page. Any exception is printed and
        // the loop goes on.
        viewThread = new Thread() {
            @Override
            public void run() {
                while (!interrupted()) {
                    try {
                        Thread.sleep(800);
                        int i = viewPager.getCurrentItem();
                        Question question = SortquestionList.get(i);
                        QuestionTypes type = QuestionTypes.getType(question.getQuestionModel().trim());
                        Log.e("TaskBaseActivity", type.name() + "\t\t\t+" + i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        viewThread.start();
    }


    protected void goToFirstUndoPage() {
        //移到第一个未完成的类型
        if (type.equals("StuDoWork")) {
            for (int i = 0; i < SortquestionList.size(); i++) {
                if (firstUnFinishPosition < 0) {

                    // A question with small questions whose model is in SaveBigQueList counts as
                    // undone only when its own StuAnswer is null. Its small questions are not
                    // checked.
                    if (SortquestionList.get(i).getSmallQuestions() != null) {
                        if (QuestionTypes.SaveBigQueList.contains(SortquestionList.get(i).getQuestionModel())
                                && SortquestionList.get(i).getStuAnswer() == null) {
                            firstUnFinishPosition = i;
                            number = firstUnFinishPosition;
                            viewPager.setCurrentItem(firstUnFinishPosition);
                            if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                submitBtn.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        if (!QuestionTypes.SaveBigQueList.contains(SortquestionList.get(i).getQuestionModel())) {

                            // A small question with a null answer object, or an empty answer
                            // string, marks the whole question undone. The break leaves only this
                            // inner loop. The next outer pass then takes the else branch below,
                            // which sets the same page again and ends the scan.
                            for (int a = 0; a < SortquestionList.get(i).getSmallQuestions().size(); a++) {
                                if (SortquestionList.get(i).getSmallQuestions().get(a).getStuAnswer() == null) {
                                    firstUnFinishPosition = i;
                                    number = firstUnFinishPosition;

                                    viewPager.setCurrentItem(firstUnFinishPosition);
                                    if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                        submitBtn.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                } else if (StringUtils.isEmpty(SortquestionList.get(i).getSmallQuestions().get(a).getStuAnswer().getAnswer())) {
                                    firstUnFinishPosition = i;
                                    number = firstUnFinishPosition;

                                    viewPager.setCurrentItem(firstUnFinishPosition);
                                    if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                        submitBtn.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // A question without small questions counts as undone when it has no
                        // StuAnswer.
                        if (SortquestionList.get(i).getSmallQuestions() == null && SortquestionList.get(i).getStuAnswer() == null) {
                            firstUnFinishPosition = i;
                            number = firstUnFinishPosition;
                            viewPager.setCurrentItem(i);
                            if (i == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                                submitBtn.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                } else {
                    viewPager.setCurrentItem(firstUnFinishPosition);
                    if (firstUnFinishPosition == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                        submitBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
            // No undone question was found, so the pager jumps to the last page and submit is
            // shown. Example: with 5 answered questions, number and the page both become 4.
            if (firstUnFinishPosition == -1) {
                number = SortquestionList.size() - 1;
                viewPager.setCurrentItem(SortquestionList.size() - 1);
                submitBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled = position;

    }

    @Override
    public void onPageSelected(int position) {
        // Submit becomes visible on reaching the last page and is never hidden here. Audio from
        // the old page is stopped.
        if (position == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
            submitBtn.setVisibility(View.VISIBLE);
        }
        MediaPlayerUtil.stop();

        try {
            //通知之前的页面
            if (onPageScrolled != position || position > 0) {
                viewPagerListionerList.get(number).onState(false);
            }

            number = position;
            viewPagerListionerList.get(position).onPageChange();
            mViewPagerListioner = viewPagerListionerList.get(position);
            onPageScrolled = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Positions past the end of the list are ignored, not appended. Every call also stops audio.
     */
    public static void setmViewPagerListioner(OnViewPagerListioner listioner, int position) {
        if (position < viewPagerListionerList.size()) {
            viewPagerListionerList.set(position, listioner);
        }
        MediaPlayerUtil.stop();
    }

    public OnViewPagerListioner getmViewPagerListioner() {
        return mViewPagerListioner;
    }


    public void SummitHomeWork() {
        // Only database rows with a non-null, non-empty ParentID become upload beans. When
        // handleUploadList returns false, a toast is shown and nothing is uploaded.
        ArrayList<HomeworkEntity> uploadHomeworkBeans1 = (ArrayList<HomeworkEntity>) DataBaseUtil.findUnSaveQuestionList(getApplicationContext());
        uploadHomeworkBeans.clear();
        //copy  uploadHomeworkBeans1
        for (int i = 0; i < uploadHomeworkBeans1.size(); i++) {
            HomeworkEntity homeworkEntity = uploadHomeworkBeans1.get(i);
            if (!"".equals(homeworkEntity.getParentID()) && homeworkEntity.getParentID() != null) {
                uploadHomeworkBeans.add(homeworkEntity.getUploadHomeworkBean(homeworkEntity));
            }
        }
        if (SortquestionList != null) {
            boolean isUpload = QuestionUtil.handleUploadList(uploadHomeworkBeans, ReadList);
            if (!isUpload) {  //没内容提交
                Toast_UtilRenJiao.ToastString(getApplicationContext(), "你没有做题噢");
                return;
            }
        }
        if (uploadHomeworkBeans != null && uploadHomeworkBeans.size() != 0) {
            uploadHomeworkList.clear();
            // When there are no upload beans, this step is skipped and uploadHomeworkList keeps
            // whatever it held before.
            uploadHomeworkList = QuestionUtil.handleHomeWorkBean(this, SortquestionList, uploadHomeworkBeans);
        }

        try {
            // A fresh report entity is handed to the upload call, and gotoReport later passes it
            // to the report screen.
            endAssignmentReportsEntity = new EndAssignmentReportsEntityRenJiao();
            QuestionUtil.AndroidUploadStuAnswerList(oldQuestion, endAssignmentReportsEntity, uploadHomeworkBeans, uploadHomeworkList, ReadList, myHandler, getApplicationContext(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public boolean isComlpleed() {
        // Asks each registered page listener whether it is finished. Null slots, meaning pages
        // never created, count as finished. Example: with four slots where slots 1 and 3 return
        // false, the result is false, numForUndone is 2, and firstUnFinishPosition is slot 1's
        // onPosition(). On an exception the result so far is returned.
        boolean reslut = true;
        firstUnFinishPosition = -1;
        numForUndone = 0;
        try {
            for (int i = 0; i < viewPagerListionerList.size(); i++) {

                if (viewPagerListionerList.get(i) != null) {
                    if (!viewPagerListionerList.get(i).onResult()) {
                        reslut = false;
                        numForUndone++;
                        if (firstUnFinishPosition < 0) {
                            firstUnFinishPosition = viewPagerListionerList.get(i).onPosition();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return reslut;
    }

    @Override
    protected void onDestroy() {
        //停止一切正在播放的内容
        MediaPlayerUtil.stop();
        MediaPlayerUtil.getInstance().release();
        MediaPlayerUtil.INSTANCE = null;
        FrameView.onDestrory();
        try {
            // The static listener list and the current listener outlive the activity, so they are
            // cleared here. Otherwise a later instance would find these old listeners.
            for (int i = 0; i < viewPagerListionerList.size(); i++) {
                if (viewPagerListionerList.get(i) != null) viewPagerListionerList.get(i).onDestrory();
            }
            viewPagerListionerList.clear();
            mViewPagerListioner = null;
            if (SortquestionList != null) {
                SortquestionList.clear();
                SortquestionList = null;
            }
            if (myNetReceiver != null) {
                unregisterReceiver(myNetReceiver);

            }
            if (viewPager != null) {
                // The pager is removed from its parent before the reference is dropped. All these
                // steps share one try, so an exception skips the steps after it, but
                // super.onDestroy still runs.
                ViewGroup vg = (ViewGroup) viewPager.getParent();
                vg.removeAllViews();
                viewPager.removeAllViews();
                viewPager = null;
            }
            if (viewThread != null) {
                viewThread.interrupt();
            }
            session.cleanUpSession();
            app = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops audio and tells the current page it is paused with onState(true). Before any page
        // is selected, page 0 gets the call instead. onResume does the same with onState(false).
        MediaPlayerUtil.stop();
        super.onPause();
        try {
            if (mViewPagerListioner != null) {
                mViewPagerListioner.onState(true);
            } else if (mViewPagerListioner == null && viewPagerListionerList.size() > 0) {
                viewPagerListionerList.get(0).onState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mViewPagerListioner != null) {
                mViewPagerListioner.onState(false);
            } else if (mViewPagerListioner == null && viewPagerListionerList.size() > 0) {
                viewPagerListionerList.get(0).onState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void gotoReport() {
        // Posted as sticky, so subscribers that register later still receive it. The report screen
        // opens only when schoolParamEntity was passed in, and the activity finishes either way.
        EndAssignmentRefreshEntityRenJiao endAssignmentRefreshEntity = new EndAssignmentRefreshEntityRenJiao();
        EventBus.getDefault().postSticky(endAssignmentRefreshEntity);
        if (schoolParamEntity != null) {
            EndAssignmentActionRenJiao.goEndAssignmentReportFragment(this, schoolParamEntity, endAssignmentReportsEntity);
        }

        finish();
        MediaPlayerUtil.stop();

    }

    /**
     * REQUEST_POST_SUCCESS with arg1 1 carries the question JSON in obj, and arg1 2 is a server
     * error that still leads to the report. REQUEST_CONNECT_ERROR with arg1 1 shows a retry dialog;
     * any other value adds the submit-failed fragment and enables submit again.
     * commitAllowingStateLoss lets the fragment be added even after state has been saved.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1991 goes straight to gotoReport.
            case 1991:
                gotoReport();
                break;
            case ConstantRenJiao.REQUEST_POST_SUCCESS:
                if (msg.arg1 == 1) {
                    IntentFilter mFilter = new IntentFilter();
                    mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    initJazzyPager(msg.obj.toString());
                } else if (msg.arg1 == 2) {  //服务器返回错误信息
                    gotoReport();
                }
                break;
            case ConstantRenJiao.REQUEST_POST_FAILED:
            case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
                Toast_UtilRenJiao.ToastString(getApplicationContext(), msg.obj.toString());
                break;
            case ConstantRenJiao.REQUEST_CONNECT_ERROR:
                if (msg.arg1 == 1) {
                    DialogUtilRenJiao.createLoadingFailedDialog(this, myHandler);
                } else {
                    //切换到fragment 提交失败页面
                    if (manager == null) {
                        manager = getSupportFragmentManager();
                    }
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.fragment_container, new SummitFailFragment(), "submmitFragment");
                    transaction.commitAllowingStateLoss();
                    // Submit is enabled again so the user can retry the upload.
                    submitBtn.setEnabled(true);
                    MediaPlayerUtil.stop();
                }
                break;
            case ConstantRenJiao.REQUEST_CONNECT_RESTART:
                loadData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //该页面所有 点击返回键都是执行这个
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Fragments on the back stack are popped first. When popping fails, or the stack is empty,
        // the activity handles back normally.
        if (backStackEntryCount > 0) {
            boolean b = getSupportFragmentManager().popBackStackImmediate();
            if (!b) super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
