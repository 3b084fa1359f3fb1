/*
 * Shows the final-exam assignments of one unit as a list. onCreateView caches the host activity.
 * initView then reads the shared grade parameters from it, creating an empty set if there are
 * none, binds the list adapter and sends the network request. On success the JSON becomes
 * assignment entities, wrapped in one module entity that carries this class's ModuleId and
 * ModuleName. On failure an empty module is added only if the list is still empty, and an error
 * toast is limited to one per five seconds. Within this class, only dealListData changes
 * dataLists.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;

public class MGradeUnitModuleAssignmentFragmentRenJiao extends SpeakModuleFragmentRenJiao {
    /**
     * Static and not final. The click listener copies this value into the shared grade parameters,
     * so changing it changes what the detail request is sent.
     */
    public static String ModuleId = "14";

    public static String ModuleName = "期末测评卷";//模块名称

    MGradeMainActivityRenJiao acticity;
    MGradeGradeParamEntityRenJiao gradeParamEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment sits in any other activity. initData
        // reads the parameters through this field.
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_unit_module_assignment_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initData must run before init, because init's onRefresh sends gradeParamEntity with the
        // request.
        initData();
        init();
    }

    private void initData() {
        gradeParamEntity = acticity.getGradeParamEntity();
        // Falls back to a fresh entity so the request always receives a non-null parameter object.
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }
    }

    @InV(id = R.id.desc)
    TextView desc;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;

    @InV(id = R.id.listview)
    ListView listview;//列表

    MGradeUnitModuleAssignmentAdapterRenJiao listAdapter;
    ArrayList<MGradeUnitModuleEntityRenJiao> dataLists = new ArrayList<MGradeUnitModuleEntityRenJiao>();

    private void init() {
        HelperUtil.initSetText(desc, "该单元还木有学习报告！");
        // The ListView shows emptyView whenever the adapter count is zero, so the desc text above
        // is what the user sees before any data arrives.
        listview.setEmptyView(emptyView);
        // dealListData changes dataLists in place and then notifies this adapter, so both must
        // keep using the same list instance.
        listAdapter = new MGradeUnitModuleAssignmentAdapterRenJiao(rootActivity, dataLists);
        listview.setAdapter(listAdapter);
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onRefresh() {
        // Sends false as the dialog flag to the request.
        doNetInit(false);
    }

    /**
     * =====
     * net
     * ====
     */

    private void doNetInit(boolean dialog) {
        new MGradeActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public synchronized void onSuccess(AbstractNetRecevier dialckHttp, String url, String json) {
                TestNetRecevier recevier = (TestNetRecevier) dialckHttp;

                ArrayList<MGradeUnitModuleAssignmentEntityRenJiao> object = new ArrayList<>();
                // An empty body keeps the empty list. The module row still appears, with zero
                // assignments.
                if (!"".equals(json)) {
                    object = dialckHttp.getGson().fromJson(json, recevier.getEntity().type);
                }

                // Always builds exactly one module entity. Because first is true, dealListData
                // clears the old data first, so two refreshes leave one row, not two.
                ArrayList<MGradeUnitModuleEntityRenJiao> results = new ArrayList<>();
                MGradeUnitModuleEntityRenJiao entity = new MGradeUnitModuleEntityRenJiao();
                results.add(entity);
                entity.ModuleId = ModuleId;
                entity.ModuleName = ModuleName;
                entity.Assignments = object;
                dealListData(results, true);
            }

            @Override
            public void onFailed(AbstractNetRecevier dialckHttp, String url, String msg) {
                // Runs before the toast check, so the placeholder row is added even when the toast
                // is suppressed.
                onFailedData();

                // uptipsTime starts at 0, so the first failure always shows a toast. If failures
                // come at t and t+3 s, only the first one shows; another failure at t+6 s shows
                // again.
                if (System.currentTimeMillis() - uptipsTime > 5000) {
                    Toast.makeText(rootActivity, "期末测试数据接收异常", Toast.LENGTH_SHORT).show();
                    uptipsTime = System.currentTimeMillis();
                }
            }
        }).doQiMoActionAssignmentInUnit(gradeParamEntity, 0, dialog);
    }

    long uptipsTime = 0;

    // 列表为空时显示一个没有作业的模块
    protected void onFailedData() {
        // Adds the placeholder only when nothing is shown yet, so data loaded earlier survives a
        // later failed refresh.
        if (listAdapter.getCount() == 0) {
            ArrayList<MGradeUnitModuleEntityRenJiao> results = new ArrayList<>();
            MGradeUnitModuleEntityRenJiao entity = new MGradeUnitModuleEntityRenJiao();
            results.add(entity);
            entity.ModuleId = ModuleId;
            entity.ModuleName = ModuleName;
            entity.Assignments = new ArrayList<>();
            dealListData(results, true);
        }
    }

    protected void dealListData(ArrayList<MGradeUnitModuleEntityRenJiao> classList, boolean first) {
        // Locks on the parent class object, a lock shared by every instance. Clearing, adding and
        // notifying therefore happen as one step against any other code holding the same lock.
        synchronized (SpeakModuleFragmentRenJiao.class) {
            if (first) {
                dataLists.clear();
            }
            dataLists.addAll(classList);
            listAdapter.notifyDataSetChanged();
        }
    }
}
