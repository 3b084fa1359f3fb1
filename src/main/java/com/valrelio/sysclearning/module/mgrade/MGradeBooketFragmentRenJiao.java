/*
 * Loads paged unit report records for the host activity's grade parameters and shows them in a
 * list with pull-to-refresh and load-more, grouped by FirstTitleID. onResume calls onRefresh when
 * the adapter is empty, and both onRefresh and onLoadmore go through doNet. On success, doNet
 * parses the JSON into units and hands them to dealListData. dealListData appends them to
 * booletUnitEntity and regroups everything into booletEntity, the same list instance the adapter
 * holds. The host activity is cast and stored before super.onCreateView runs, and initData reads
 * it from there.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeBooletEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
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

/**
 * 报表Fragment
 *
 */
public class MGradeBooketFragmentRenJiao extends SpeakModuleFragmentRenJiao implements SpringView.OnFreshListener, OnLoadListener {

    @InV(id = R.id.listview)
    ListView listview;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;
    @InV(id = R.id.springview)
    SpringView springView;
    @InV(id = R.id.desc)
    TextView desc;

    /**
     * Host activity, cast in onCreateView; attaching this fragment to any other activity type
     * throws ClassCastException there.
     */
    MGradeMainActivityRenJiao acticity;

    // ----------- 学习报表数据操作------------//
    MGradeBooketAdapterRenJiao listAdapter;
    /**
     * Request parameters for doNet; initData falls back to a fresh entity when the activity
     * returns null, so doNet never receives null from here.
     */
    MGradeGradeParamEntityRenJiao gradeParamEntity;

    /**
     * Grouped rows the adapter displays; init passes this exact instance to the adapter, so it is
     * always cleared and refilled in place, never reassigned.
     */
    ArrayList<MGradeBooletEntityRenJiao> booletEntity = new ArrayList<MGradeBooletEntityRenJiao>();
    /**
     * Flat list of every unit received across pages so far; paraseLearnBooletEntity rebuilds the
     * groups from it.
     */
    ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity> booletUnitEntity = new ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity>();

    /**
     * Page index for the next request; set back to 0 on refresh or clear, and advanced only after
     * a success with a non-empty body.
     */
    private int nextPage = 0;
    /**
     * Time the failure toast was last shown, used to allow at most one toast per 5000 ms.
     */
    long uptipsTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_booket_fragment;
    }

    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // 初始化资源
        initData();
        // 渲染UI
        init();
    }

    private void initData() {
        gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }
    }

    private void init() {
        HelperUtil.initSetText(desc, "该册还木有学习报告！");
        listview.setEmptyView(emptyView);
        // The adapter keeps a reference to booletEntity, so later in-place changes show after
        // notifyDataSetChanged.
        listAdapter = new MGradeBooketAdapterRenJiao(rootActivity, booletEntity);
        listview.setAdapter(listAdapter);
        springView.initLoadUI(listview, this, this);
        listview.scrollBy(0, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter is created in init, so this relies on initView having run before the first
        // resume.
        if (listAdapter.getCount() == 0) onRefresh();// 如果没有数据 则刷新数据
    }

    /**
     * 刷新的动作就是 进行网络加载新的数据
     */
    @Override
    public void onRefresh() {
        // Requesting page 0 makes the success or failure callback clear the old lists before
        // showing new data.
        nextPage = 0;
        doNet(nextPage, false);
    }

    @Override
    public void onLoadmore(String loadOverLabel) {
        // nextPage was already advanced by the previous successful load, so this asks for the
        // following page.
        springView.setLoadMoreTrue();
        doNet(nextPage, false);
    }

    /**
     * nextPageIndex is captured by both callbacks and decides whether they clear the lists; dialog
     * is only forwarded to the request. The lock covers issuing the request, not the callbacks.
     */
    public void doNet(int nextPageIndex, final boolean dialog) {
        synchronized (MGradeBooketFragmentRenJiao.class) {
            springView.notifyNetLoad();
            new MGradeActionDoRenJiao(acticity).setListener(new NetSuccessFailedListener() {

                @Override
                public synchronized void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                    TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try {
                        ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity> units = new ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity>();
                        // Empty body on page 0 empties the list; on a later page the lists stay as
                        // they are and nextPage does not advance.
                        if (!"".equals(msg)) {
                            units = (ArrayList) gson.fromJson(msg, recevier.getEntity().type);
                            // Only page 0 replaces the data; for example, page 2 appends its units
                            // after pages 0 and 1.
                            boolean clearList = nextPageIndex > 0 ? false : true;
                            dealListData(units, clearList);
                            nextPage++;
                        } else if (nextPageIndex == 0) {
                            clearPageData();
                        }
                        springView.closeNetNotify(1, booletUnitEntity.size(), 10, units.size());
                    } catch (Exception e) {
                        // Parse, cast or grouping exceptions go down the same path as a network
                        // failure, using the exception message.
                        onFailed(abstractNetRecevier, url, e.getMessage());
                    }
                }

                @Override
                public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                    springView.closeNetNotify(0, booletUnitEntity.size(), 10, 0);
                    boolean clearList = nextPageIndex > 0 ? false : true;
                    // A failed first page empties the view; a failed later page keeps what was
                    // already loaded.
                    if (clearList) clearPageData();
                    // Example: failures at t=1000 and t=4000 ms show one toast, and another at
                    // t=7000 shows a second.
                    if (System.currentTimeMillis() - uptipsTime > 5000) {
                        Toast.makeText(rootActivity, "报表数据接收异常", Toast.LENGTH_SHORT).show();
                        uptipsTime = System.currentTimeMillis();
                    }
                }
            }).doGetDubbingUnitCount(gradeParamEntity, nextPageIndex, dialog);
        }
    }

    /**
     * Used with an empty list and clear=true by clearPageData to blank the view; otherwise merges
     * one page.
     */
    public void dealListData(ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity> object, boolean clear) {
        synchronized (MGradeBooketFragmentRenJiao.class) {
            if (clear) {
                booletUnitEntity.clear();
                booletEntity.clear();
            }
            booletUnitEntity.addAll(object);
            paraseLearnBooletEntity();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups only consecutive units with equal FirstTitleID. For example, IDs A,A,B,A give three
     * groups: [A,A], [B], [A]. A null FirstTitleID on the previous unit throws
     * NullPointerException.
     */
    private void paraseLearnBooletEntity() {
        // booletEntity is rebuilt from scratch from the full unit list on every call.
        booletEntity.clear();
        MGradeBooletEntityRenJiao lastRecordEntity = null;
        for (int i = 0; i < booletUnitEntity.size(); i++) {
            MGradeBooletEntityRenJiao.LearnBooletUnitEntity uEntity = booletUnitEntity.get(i);
            if (lastRecordEntity == null) {
                lastRecordEntity = new MGradeBooletEntityRenJiao();
                booletEntity.add(lastRecordEntity);
                lastRecordEntity.Modules.add(uEntity);
            } else {
                MGradeBooletEntityRenJiao.LearnBooletUnitEntity endEntity = lastRecordEntity.Modules.get(lastRecordEntity.Modules.size() - 1);
                if (endEntity.FirstTitleID.equals(uEntity.FirstTitleID)) {
                    lastRecordEntity.Modules.add(uEntity);
                } else {
                    lastRecordEntity = new MGradeBooletEntityRenJiao();
                    booletEntity.add(lastRecordEntity);
                    lastRecordEntity.Modules.add(uEntity);
                }
            }
        }
    }

    private void clearPageData() {
        // Before init runs there is no adapter, so nothing is cleared and nextPage stays
        // unchanged.
        if (listAdapter != null) {
            dealListData(new ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity>(), true);
            nextPage = 0;
        }
    }

}
