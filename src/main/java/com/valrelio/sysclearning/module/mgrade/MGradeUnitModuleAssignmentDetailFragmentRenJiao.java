/*
 * Shows the class report for one unit module: a header with class, book, catalog name, average,
 * highest and lowest scores and a count ratio, above a pull-to-refresh list of students drawn by
 * MGradeUnitModuleAssignmentDetailAdapterRenJiao. First data comes from the hosting
 * MGradeMainActivityRenJiao. Further pages come from MGradeActionDoRenJiao through doNet, whose
 * listener merges replies into the one student list the adapter also holds. nextPage tracks the
 * page to request next: refresh resets it to 0 and each non-empty reply advances it. The fragment
 * registers with EventBus on attach and unregisters on destroy.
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
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentDetailEntityRenJiao;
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

public class MGradeUnitModuleAssignmentDetailFragmentRenJiao extends SpeakModuleFragmentRenJiao
    implements SpringView.OnFreshListener, OnLoadListener {
    @InV(id = R.id.springview)
    SpringView springView;
    @InV(id = R.id.listview)
    ListView listview;
    /**
     * initData sets this to 1, so the first load-more after showing the activity's students asks
     * for page 1.
     */
    private int nextPage = 0;
    MGradeUnitModuleAssignmentDetailAdapterRenJiao listAdapter;
    MGradeMainActivityRenJiao acticity;
    MGradeUnitModuleAssignmentDetailEntityRenJiao unitModuleDetailEntity;
    /**
     * Shared by reference with the adapter and, when present, with
     * unitModuleDetailEntity.Students, so clearing or adding here changes what both see.
     */
    ArrayList<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity> unitModuleDetailStudentEntity;
    MGradeGradeParamEntityRenJiao gradeParamEntity;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;

    @InV(id = R.id.name)
    TextView name;
    @InV(id = R.id.desc)
    TextView desc;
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if another activity type hosts this fragment;
        // initData needs this activity's getters.
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_unit_module_assignment_detail_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initData();
        init();
    }

    private void initData() {
        unitModuleDetailEntity = acticity.getUnitModuleAssignmentDetailEntity();
        // Missing data from the activity falls back to empty objects, so init can bind the header
        // and list without null checks.
        if(unitModuleDetailEntity==null){
            unitModuleDetailEntity = new MGradeUnitModuleAssignmentDetailEntityRenJiao();
        }
        unitModuleDetailStudentEntity = unitModuleDetailEntity.Students;
        if (unitModuleDetailStudentEntity == null) {
            unitModuleDetailStudentEntity = new ArrayList<>();
        }
        // Runs before the adapter is built, so the first not-studied row is already flagged on
        // first draw.
        getAndSetFirstNoLearnEntity();
        nextPage = 1;
        this.gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }

    }

    private void init() {
        listview.setEmptyView(emptyView);
        HelperUtil.initSetText(desc,"还木有学习报告！");
        listAdapter = new MGradeUnitModuleAssignmentDetailAdapterRenJiao(rootActivity, gradeParamEntity, unitModuleDetailStudentEntity);
        listview.setAdapter(listAdapter);
        springView.initLoadUI(listview, this, this);
        // Header binding: class and book joined by " > ", catalog name, scores through
        // doInitNullText, then QuestionNum/ClassNum, for example 12 and 30 show 12/30.
        HelperUtil.initSetText(name, gradeParamEntity.ClassName + " > " + gradeParamEntity.BookName);
        HelperUtil.initSetText(text1, gradeParamEntity.CatalogName);
        doInitNullText(text2, "平均分", unitModuleDetailEntity.AverageScore);
        doInitNullText(text3, "最高分", unitModuleDetailEntity.HighestScore);
        doInitNullText(text4, "最低分", unitModuleDetailEntity.LowestScore);
        HelperUtil.initSetText(text5, gradeParamEntity.QuestionNum + "/" + gradeParamEntity.ClassNum);
        try {
            // header image loaded from a drawable resource id
            Uri imageUri =
                Uri.parse("res:///2131230894");
            topImg.setImageURI(imageUri);
        } catch (Exception igone) {
            topImg.setImageURI("http://abc");
        }
    }

    /**
     * Treats both a real null and the literal text "null" as missing: AverageScore null gives 平均分
     * ：-- , while "86" gives 平均分 ：86 .
     */
    private void doInitNullText(TextView text, String type, String averageScore) {
        if (averageScore == null || "null".equals(averageScore)) {
            HelperUtil.initSetText(text, type + " ：" + "-- ");
        } else {
            HelperUtil.initSetText(text, type + " ：" + averageScore + " ");
        }

    }

    /**
     * Locks on the class object, the same lock doNet takes. Flags are recomputed after every merge
     * because appended students may hold the first not-studied entry, and clearing may remove the
     * flagged one.
     */
    public void dealListData(ArrayList<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity> object, boolean clear) {
        synchronized (MGradeUnitModuleAssignmentDetailFragmentRenJiao.class) {
            if (clear) {
                unitModuleDetailStudentEntity.clear();
            }
            unitModuleDetailStudentEntity.addAll(object);
            getAndSetFirstNoLearnEntity();
            listAdapter.notifyDataSetChanged();
        }
    }

    private void getAndSetFirstNoLearnEntity() {
        boolean isDefine = false;
        // Flags only the first entry whose IsStudy is not "true" and clears the rest; for IsStudy
        // true, false, null the flags become false, true, false.
        for (int i = 0; i < unitModuleDetailStudentEntity.size(); i++) {
            if (!"true".equalsIgnoreCase(unitModuleDetailStudentEntity.get(i).IsStudy) && (!isDefine)) {
                unitModuleDetailStudentEntity.get(i).isFirstNoLearn = true;
                isDefine = true;
            } else {
                unitModuleDetailStudentEntity.get(i).isFirstNoLearn = false;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 0, whose reply replaces the list instead of appending.
        nextPage = 0;
        doNet(nextPage, false);
    }

    @Override
    public void onLoadmore(String loadOverLabel) {
        // Uses nextPage as left by the last successful reply, so a failed load-more asks for the
        // same page next time.
        springView.setLoadMoreTrue();
        doNet(nextPage, false);
    }

    /**
     * Does nothing until init has built the adapter, since dealListData notifies it.
     */
    private void clearPageData() {
        if (listAdapter != null) {
            dealListData(new ArrayList<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity>(), true);
            nextPage = 0;
        }
    }

    /**
     * The class lock covers starting the request; the listener's callbacks take the same lock
     * again only through dealListData.
     */
    public void doNet(final int nextPageIndex, boolean dialog) {
        synchronized (MGradeUnitModuleAssignmentDetailFragmentRenJiao.class) {
            springView.notifyNetLoad();
            new MGradeActionDoRenJiao(acticity)
                .setListener(new NetSuccessFailedListener() {
                    @Override
                    public synchronized void onSuccess(AbstractNetRecevier recevier, String url, String msg) {
                        TestNetRecevier netRecevier = ((TestNetRecevier) recevier);
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        try {
                            MGradeUnitModuleAssignmentDetailEntityRenJiao uEntity = new MGradeUnitModuleAssignmentDetailEntityRenJiao();
                            ArrayList<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity> object = new ArrayList<>();
                            // An empty reply adds nothing and does not advance nextPage (on page 0
                            // it empties the list), but still closes the loading indicator.
                            if (!"".equals(msg)) {
                                uEntity =
                                    (MGradeUnitModuleAssignmentDetailEntityRenJiao) gson.fromJson(msg,
                                        netRecevier.getEntity().type);
                                object = uEntity.Students;
                                if (object == null) {
                                    object = new ArrayList<>();
                                }
                                // Page 0 replaces the list and later pages append; for a reply to
                                // page 2, clear is false and nextPage goes from 2 to 3.
                                boolean clear= nextPageIndex > 0 ? false : true;
                                dealListData(object, clear);
                                nextPage++;
                            } else if (nextPageIndex == 0) {
                                clearPageData();
                            }
                            // Passes the list's total count and the size of this reply, which
                            // stays 0 for an empty reply.
                            springView.closeNetNotify(1, listAdapter.getCount(), 10, object.size());
                        } catch (Exception igone) {
                            // Parse or cast failures are handled the same way as a failed request.
                            onFailed(recevier, url, igone.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(AbstractNetRecevier recevier, String url, String msg) {
                        springView.closeNetNotify(0, listAdapter.getCount(), 10, 0);
                        // A failed first page empties the list; a failed later page keeps what is
                        // shown.
                        if (nextPageIndex > 0 ? false : true) {
                            clearPageData();
                        }
                        springView.closeNetNotify(0, listAdapter.getCount(), 10, 0);
                        // Shows the error toast at most once per 5000 ms, measured against
                        // uptipsTime.
                        if (System.currentTimeMillis() - uptipsTime > 5000) {
                            Toast.makeText(rootActivity, "报表数据接收异常", Toast.LENGTH_SHORT).show();
                            uptipsTime = System.currentTimeMillis();
                        }
                        
                    }
                }).doQiMoDetailActionInUnit(gradeParamEntity,nextPageIndex,dialog);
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    long uptipsTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {

    }
}
