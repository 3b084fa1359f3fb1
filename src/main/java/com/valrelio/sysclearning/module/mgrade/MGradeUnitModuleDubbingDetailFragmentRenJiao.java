/*
 * Shows the per-student results for one dubbing video inside the unit report. The header is built
 * from the grade parameters and detail entity held by MGradeMainActivityRenJiao, and below it is a
 * paged student list that SpringView refreshes and extends. initView first copies the activity's
 * cached detail and student list, putting empty objects in place of nulls, and then binds the
 * header and an adapter over that same list. Both pull-to-refresh and load-more call doNet, whose
 * callback merges each page into the list through dealListData, which then re-marks the first
 * student who has not dubbed yet. The fragment registers with EventBus in onAttach and unregisters
 * in onDestroy.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingDetailEntityRenJiao.MGradeUnitModuleDubbingDetailStudentEntity;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.refresh.OnLoadListener;
import com.peldevia.paypkg.refresh.SpringView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MGradeUnitModuleDubbingDetailFragmentRenJiao extends SpeakModuleFragmentRenJiao
        implements SpringView.OnFreshListener, OnLoadListener {

    @InV(id = R.id.name)
    TextView name;

    /**
     * Taken from the activity in initData. It supplies the header texts and is also the request
     * parameter for every doNet call.
     */
    MGradeGradeParamEntityRenJiao gradeParamEntity;
    @InV(id = R.id.text1)
    TextView text1;
    @InV(id = xl.kings.gif.R.id.text2)
    TextView text2;
    @InV(id = R.id.text3)
    TextView text3;
    @InV(id = R.id.text4)
    TextView text4;
    @InV(id = R.id.text5)
    TextView text5;
    @InV(id = R.id.topImg)
    SimpleDraweeView topImg;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;
    @InV(id = R.id.listview)
    ListView listview;
    @InV(id = R.id.springview)
    SpringView springView;
    @InV(id = R.id.desc)
    TextView desc;

    MGradeUnitModuleDubbingDetailAdapterRenJiao listAdapter;
    /**
     * This is the same list instance the adapter was built with. dealListData changes it in place
     * instead of replacing it, so the adapter sees the new rows once notifyDataSetChanged runs.
     */
    ArrayList<MGradeUnitModuleDubbingDetailStudentEntity> unitModuleDetailStudentEntity;

    MGradeUnitModuleDubbingDetailEntityRenJiao unitModuleDetailEntity;

    MGradeMainActivityRenJiao acticity;

    /**
     * Page index sent by the next load-more. A value of 0 means the first page. Each successful
     * response with a non-empty body adds one to it.
     */
    private int nextPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MGradeMainActivityRenJiao, because the cast throws for any other
        // activity. The reference is kept for initData and doNet.
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_booket_detail_fragment;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initData must run before init, because init reads the entities and the list that
        // initData resolves.
        initData();
        init();
    }

    private void initData() {

        unitModuleDetailEntity = acticity.getUnitModuleDubbingDetailEntity();
        if (unitModuleDetailEntity == null) {
            unitModuleDetailEntity = new MGradeUnitModuleDubbingDetailEntityRenJiao();
        }
        // Reuses the entity's own Students list, so the activity's cached entity and this fragment
        // share the same rows.
        unitModuleDetailStudentEntity = unitModuleDetailEntity.Students;
        if (unitModuleDetailStudentEntity == null) {
            unitModuleDetailStudentEntity = new ArrayList<>();
        }
        // Marks the first student who has not dubbed before the adapter is first drawn.
        getAndSetFirstNoLearnEntity();
        // 初始页码
        nextPage = 1;
        gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }
    }

    private void init() {


        // The empty view is shown whenever the adapter count is zero, for example after a first
        // page that failed or came back empty.
        listview.setEmptyView(emptyView);
        HelperUtil.initSetText(desc, "该单元还木有学习报告！");

        listAdapter = new MGradeUnitModuleDubbingDetailAdapterRenJiao(rootActivity, unitModuleDetailStudentEntity);
        listview.setAdapter(listAdapter);
        // Registers this fragment as both the refresh listener and the load-more listener for the
        // list.
        springView.initLoadUI(listview, this, this);

        HelperUtil.initSetText(name,
                gradeParamEntity.ClassName + " > " + gradeParamEntity.BookName + " > " + gradeParamEntity.Catalague);
        HelperUtil.initSetText(text1, gradeParamEntity.VedioName);
        // Missing scores show as "--" instead of the word null; see doInitNullText.
        doInitNullText(text2, "平均分", unitModuleDetailEntity.AverageScore);
        doInitNullText(text3, "最高分", unitModuleDetailEntity.HighestScore);
        doInitNullText(text4, "最低分", unitModuleDetailEntity.LowestScore);
        HelperUtil.initSetText(text5, gradeParamEntity.StudyStudentCount + "/" + gradeParamEntity.StudentCount);
        try {
            // If parsing ImgUrl or setting the image throws, the catch falls back to a fixed
            // address so the view still gets a URI.
            Uri imageUri = Uri.parse(unitModuleDetailEntity.ImgUrl);

            topImg.setImageURI(imageUri);
        } catch (Exception e) {
            topImg.setImageURI("http://abc");
        }

    }

    /**
     * Treats both a Java null and the literal text "null" as missing. For example, AverageScore
     * "85" gives "平均分 ：85 ", and null gives "平均分 ：-- ".
     */
    private void doInitNullText(TextView averageScoreV, String desc, String averageScore) {

        if (averageScore == null || "null".equals(averageScore)) {
            HelperUtil.initSetText(averageScoreV, desc + " ：" + "-- ");
        } else {
            HelperUtil.initSetText(averageScoreV, desc + " ：" + averageScore + " ");
        }
    }

    /**
     * Locks on the class object, so all instances share one lock, and the same lock is held in
     * doNet. A clear followed by an append replaces the rows. Either way the first-unlearned flag
     * is recomputed over the whole list before the adapter is notified.
     */
    public void dealListData(ArrayList<MGradeUnitModuleDubbingDetailStudentEntity> object, boolean clear) {
        synchronized (MGradeUnitModuleDubbingDetailFragmentRenJiao.class) {
            if (clear) {
                unitModuleDetailStudentEntity.clear();
            }
            unitModuleDetailStudentEntity.addAll(object);
            getAndSetFirstNoLearnEntity();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets isFirstNoLearn on the first student whose DubTimes is null or "0" (case-insensitive)
     * and clears it on every other student. For example, DubTimes of ["3", null, "0"] leaves only
     * index 1 flagged. An empty list does nothing.
     */
    private void getAndSetFirstNoLearnEntity() {
        boolean isDefine = false;
        for (int i = 0; i < unitModuleDetailStudentEntity.size(); i++) {
            if (("0".equalsIgnoreCase(unitModuleDetailStudentEntity.get(i).DubTimes) || unitModuleDetailStudentEntity.get(i).DubTimes == null)
                    && !isDefine) { // 未学习
                unitModuleDetailStudentEntity.get(i).isFirstNoLearn = true;
                isDefine = true;
            } else {
                unitModuleDetailStudentEntity.get(i).isFirstNoLearn = false;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Resets to page 0 so that the success callback clears the list before adding the fresh
        // rows.
        nextPage = 0;
        doNet(nextPage, false);

    }

    /**
     * 加载更多接口回调
     **/
    @Override
    public void onLoadmore(String loadOverLabel) {
        springView.setLoadMoreTrue();
        // Requests the page held in nextPage, which grows after each successful non-empty
        // response.
        doNet(nextPage, false);
    }

    private void clearPageData() {
        // Does nothing before init has created the adapter. Otherwise it empties the shared list
        // and restarts paging at 0.
        if (listAdapter != null) {
            dealListData(new ArrayList<MGradeUnitModuleDubbingDetailStudentEntity>(), true);
            nextPage = 0;
        }
    }

    /**
     * Time of the last failure toast, used to show at most one toast every five seconds.
     */
    long uptipsTime = 0;

    /**
     * Fetches one page of student results for the current grade parameters. nextPageIndex decides
     * whether the result replaces the list (0) or is appended to it. dialog is passed through to
     * the request.
     */
    public void doNet(int nextPageIndex, boolean dialog) {
        synchronized (MGradeUnitModuleDubbingDetailFragmentRenJiao.class) {
            springView.notifyNetLoad();

            new MGradeActionDoRenJiao(acticity).setListener(new NetSuccessFailedListener() {
                @Override
                public synchronized void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                    TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try {

                        MGradeUnitModuleDubbingDetailEntityRenJiao uEntity = new MGradeUnitModuleDubbingDetailEntityRenJiao();
                        ArrayList<MGradeUnitModuleDubbingDetailStudentEntity> object = new ArrayList<>();

                        if (!"".equals(msg)) {


                            // Deserializes the body using the type carried by the receiver's
                            // entity. A null Students field leaves object as an empty list.
                            uEntity = gson.fromJson(msg, recevier.getEntity().type);
                            if (uEntity.Students != null) {
                                object = uEntity.Students;
                            }

                            // Page 0 replaces the list and any later page appends. For example, a
                            // refresh with index 0 clears, while a load-more with index 2 adds to
                            // what is shown.
                            boolean clearData = (nextPageIndex > 0) ? false : true;
                            dealListData(object, clearData);
                            nextPage++;

                        } else if (nextPageIndex == 0) {
                            // An empty body on the first page empties the list. An empty body on a
                            // later page leaves the rows unchanged.
                            clearPageData();
                        }
                        // Gives springView the list's total count and how many rows this response
                        // added, which is 0 for an empty body.
                        springView.closeNetNotify(1, listAdapter.getCount(),
                                10, object.size());

                    } catch (Exception e) {
                        // Any parse or casting error is handled the same way as a network failure.
                        onFailed(abstractNetRecevier, url, e.getMessage());
                    }
                }

                @Override
                public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                    //把没返回数据的做一个展示
                    springView.closeNetNotify(0, listAdapter.getCount(),
                            10, 0);
                    // A failed first page or refresh leaves the list empty, so the empty view
                    // appears.
                    if (nextPageIndex <= 0) {
                        clearPageData();
                    }
                    springView.closeNetNotify(0, listAdapter.getCount(),
                            10, 0);
                    // Throttles the error toast. For example, three failures within four seconds
                    // show only one toast.
                    if (System.currentTimeMillis() - uptipsTime > 5 * 1000) {
                        Toast.makeText(rootActivity, "报表数据接收异常", Toast.LENGTH_SHORT).show();
                        uptipsTime = System.currentTimeMillis();
                    }
                }
            }).doQuDetailActionInUnit(gradeParamEntity, nextPageIndex, dialog);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Balances the register call in onAttach so EventBus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
    }
}
