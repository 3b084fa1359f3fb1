/*
 * Shows the classes the signed-in user belongs to and shares both that list and the request
 * parameters with the hosting MGradeMainActivityRenJiao. initView first runs initData, which takes
 * the list and parameter entity from the activity or creates empty ones. It then runs init, which
 * binds the adapter to that same list instance and sets up pull-to-refresh. A pull-to-refresh, or
 * an onResume that finds the "ib_manage" preference set, calls doNetInit, and the reply replaces
 * the list contents in place through dealListData. Tapping a row writes that class into the shared
 * parameter entity and issues a study-count request.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeClassResultEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.refresh.SpringView;

import java.util.ArrayList;

public class MGradeClassListFragmentRenJiao extends SpeakModuleFragmentRenJiao implements SpringView.OnFreshListener {
    /**
     * Assigned before super.onCreateView runs, because initData and dealListData dereference it;
     * the cast throws ClassCastException if the host is any other activity type.
     */
    MGradeMainActivityRenJiao acticity;

    @InV(id = R.id.springview)
    SpringView springView;
    @InV(id = R.id.listview)
    ListView listview;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;
    MGradeClassListAdapterRenJiao listAdapter;
    /**
     * The same instance is held by the adapter and the activity, so it is only ever cleared and
     * refilled, never replaced, after init.
     */
    ArrayList<MGradeClassResultEntityRenJiao.LearnClassEntity> classEntitys;
    MGradeGradeParamEntityRenJiao gradeParamEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_classinfo;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initData();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: any non-empty value is cleared first and then causes a single reload with
        // a dialog, so later resumes do not reload again.
        String manageFlag = UtilsRenJiao.sharePreGet(rootActivity, "ib_manage");
        if (manageFlag != null && !"".equals(manageFlag)) {
            UtilsRenJiao.sharePreSave(rootActivity, "ib_manage", "");
            doNetInit(true);
        }
    }

    @Override
    public void onRefresh() {
        doNetInit(false);
    }

    private void doNetInit(boolean dialog) {
        // Puts the refresh view into its loading state; each outcome ends it with closeNetNotify.
        springView.notifyNetLoad();
        new MGradeActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            public synchronized void onSuccess(AbstractNetRecevier recevier, String what, String toastTips) {
                TestNetRecevier recevier1 = (TestNetRecevier) recevier;
                MGradeClassResultEntityRenJiao object = new MGradeClassResultEntityRenJiao();
                // An empty reply skips parsing, so the new entity's ClassList stays null and is
                // normalised below to an empty list, which still clears the visible rows.
                if (!"".equals(toastTips)) {
                    object = (MGradeClassResultEntityRenJiao) recevier.getGson().fromJson(toastTips, recevier1.getEntity().type);
                }
                if (object.ClassList == null) {
                    object.ClassList = new ArrayList<>();
                }
                dealListData(object.ClassList, true);
                // Passes 1 here (0 on failure), the size of the list now shown, a fixed 10, and
                // how many classes this reply held.
                springView.closeNetNotify(1, classEntitys.size(), 10, object.ClassList.size());
            }

            @Override
            public void onFailed(AbstractNetRecevier recevier, String what, String toastTips) {
                springView.closeNetNotify(0, classEntitys.size(), 10, 0);
                // Throttles the failure toast to one per 5 seconds: failures at 0 s and 3 s show
                // one toast, and another at 6 s shows a second.
                if ((System.currentTimeMillis() - uptipsTime) > 5000) {
                    Toast.makeText(rootActivity, "班级数据接收异常", Toast.LENGTH_SHORT).show();
                    uptipsTime = System.currentTimeMillis();
                }
            }

        }).doGetUserClassByUserId(gradeParamEntity, dialog);
    }

    protected void dealListData(ArrayList<MGradeClassResultEntityRenJiao.LearnClassEntity> msg, boolean clear) {
        // Locks the MGradeBooketFragmentRenJiao class object, so this update is serialised with
        // any other code that synchronises on that class.
        synchronized (MGradeBooketFragmentRenJiao.class) {
            if (clear) {
                classEntitys.clear();
            }
            classEntitys.addAll(msg);
            // Hands the list back to the activity, which matters when initData had to create it
            // because the activity returned null.
            acticity.classEntitys = classEntitys;
            listAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        listview.setEmptyView(emptyView);
        // The adapter gets the shared list itself, so dealListData only needs notifyDataSetChanged
        // to refresh it.
        listAdapter = new MGradeClassListAdapterRenJiao(rootActivity, this, classEntitys);
        listview.setAdapter(listAdapter);
        springView.initLoadUI(this, null);
        listview.scrollBy(0, 5);
    }

    public void onItemClick(int positon) {
        // A position at or beyond the list size shows a toast, throttled to once per 3 seconds
        // through itemTime.
        if (classEntitys.size() > positon) {
            MGradeClassResultEntityRenJiao.LearnClassEntity learnPopupItem = classEntitys.get(positon);
            // Mutates the entity taken from the activity, so other users of that entity see the
            // chosen class.
            gradeParamEntity.ClassId = learnPopupItem.Id;
            gradeParamEntity.ClassName = learnPopupItem.ClassName;
            new MGradeActionDoRenJiao(rootActivity).doGetStuCourseStudyCountByCondition(gradeParamEntity, true);
            MGradeActionRenJiao.resetTisred(rootActivity, listAdapter, learnPopupItem.ClassName, listAdapter.getClass().getCanonicalName());
        } else {
            if ((System.currentTimeMillis() - itemTime) > 3000) {
                Toast.makeText(rootActivity, "获取上下册异常", Toast.LENGTH_SHORT).show();
                itemTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Last times the two toasts were shown, in epoch milliseconds; 0 lets the first toast through.
     */
    long uptipsTime = 0;
    long itemTime = 0;

    private void initData() {
        // If the activity returns null, the new entity and list below are local only, so changes
        // to them are not shared until dealListData assigns the list back.
        gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }
        classEntitys = acticity.getClassEntitys();
        if (classEntitys == null) {
            classEntitys = new ArrayList<>();
        }
    }
}
