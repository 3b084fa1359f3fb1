/*
 * Shows the unit report's dubbing module as a single-row list. It fetches the unit's dubbing
 * videos using the grade parameters from MGradeMainActivityRenJiao and wraps them in one
 * MGradeUnitModuleEntityRenJiao whose Vedios field holds them. A load starts when the view is
 * built and again on resume while the list is empty. If a load fails and nothing is shown yet, an
 * empty module row with the default id and name is inserted, and an error toast appears at most
 * once every five seconds.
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
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionDoRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;

/**
 * 单元报告：点单元报告的趣配音栏目
 */
public class MGradeUnitModuleDubbingFragmentRenJiao extends SpeakModuleFragmentRenJiao  {

    @InV(id = R.id.listview)
    ListView listview;
    @InV(id = R.id.desc)
    TextView desc;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;
    /**
     * Backing list for the adapter. Its contents change only through dealListData.
     */
    ArrayList<MGradeUnitModuleEntityRenJiao> dataLists = new ArrayList<MGradeUnitModuleEntityRenJiao>();
    MGradeUnitModuleDubbingAdapterRenJiao listAdapter;
    MGradeMainActivityRenJiao acticity;
    MGradeGradeParamEntityRenJiao gradeParamEntity;
    /**
     * Default module id and name, used when the server returns no videos or the request fails.
     */
    public static String ModuleId = "2";  // 趣配音编号ID： 2
    public static String ModuleName = "趣配音";    // 趣配音名称



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MGradeMainActivityRenJiao, because the cast throws for any other
        // activity.
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_unit_module_dubbing_fragment;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        initData();
        init();
    }

    private void initData() {

        // An empty parameter object stands in when the activity has none, so the request and the
        // later reads are never given null.
        gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }

    }

    private void init() {

        HelperUtil.initSetText(desc, "该单元还木有学习报告！");
        listview.setEmptyView(emptyView);

        listAdapter = new MGradeUnitModuleDubbingAdapterRenJiao(rootActivity, dataLists); // 趣配音

        listview.setAdapter(listAdapter);
        // Starts the first load as soon as the list is bound.
        onRefresh();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while nothing is shown, so returning to the screen keeps data that has
        // already loaded.
        if (listAdapter.getCount() == 0) {
            onRefresh();
        }
    }


    public void onRefresh() {
        doNetInit(false);
    }

    private void doNetInit(boolean dialog){
        new MGradeActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public synchronized void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;

                // An empty body changes nothing and does not go through the failure path.
                if (!"".equals(msg)) {
                    ArrayList<MGradeUnitModuleDubbingEntityRenJiao> object = new ArrayList<>();
                    if (!"".equals(msg)) {
                        object = abstractNetRecevier.getGson().fromJson(msg, recevier.getEntity().type);
                    }

                    ArrayList<MGradeUnitModuleEntityRenJiao> list = new ArrayList<>();
                    MGradeUnitModuleEntityRenJiao uEntity = new MGradeUnitModuleEntityRenJiao();
                    list.add(uEntity);
                    uEntity.ModuleId =ModuleId ;    // 趣配音编号ID
                    uEntity.ModuleName = ModuleName;   // 趣配音名称

                    // The module id and name from the first returned video replace the defaults.
                    // For example, an empty array keeps "2" and the default name.
                    if (object.size() >= 1) {
                        // 以返回数据中的模块编号和名称为准
                        uEntity.ModuleId = object.get(0).ModuleId;
                        uEntity.ModuleName = object.get(0).ModuleName;
                    }

                    uEntity.Vedios = object;

                    // Replaces whatever was shown with the single module row that now holds all
                    // the returned videos.
                    dealListData(list, true);
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                onFailedData();
                if (System.currentTimeMillis() - uptipsTime > 5 * 1000){
                    Toast.makeText(rootActivity, "期末测试数据接收异常", Toast.LENGTH_SHORT).show();
                    uptipsTime = System.currentTimeMillis();
                }

            }
        }).doQuActionInUnit(gradeParamEntity, dialog);
    }

    /**
     * onFailed 时若列表为空，强制给一个空的趣配音模块数据
     */
    protected void onFailedData() {
        // Acts only when the list is empty, so a failed reload keeps rows from an earlier success.
        if (listAdapter.getCount() == 0) {
            ArrayList<MGradeUnitModuleEntityRenJiao> list = new ArrayList<>();
            MGradeUnitModuleEntityRenJiao uEntity = new MGradeUnitModuleEntityRenJiao();
            list.add(uEntity);
            uEntity.ModuleId = ModuleId;    // 趣配音编号ID
            uEntity.ModuleName = ModuleName;

            uEntity.Vedios = new ArrayList<>();
            dealListData(list, true);
        }
    }

    /**
     * Time of the last failure toast, used to limit toasts to one every five seconds.
     */
    long uptipsTime = 0;

    protected void dealListData(ArrayList<MGradeUnitModuleEntityRenJiao> classList, boolean clear) {
        // Locks on SpeakModuleFragmentRenJiao.class, a lock shared with every class that uses it.
        // When clear is true, the old rows are removed before the new ones are added.
        synchronized (SpeakModuleFragmentRenJiao.class) {
            if (clear) {
                dataLists.clear();
            }
            dataLists.addAll(classList);
            listAdapter.notifyDataSetChanged();
        }
    }

}
