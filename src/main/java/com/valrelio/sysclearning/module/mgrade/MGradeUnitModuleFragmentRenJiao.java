/*
 * Shows grade module pages in a ViewPager inside a fragment whose host must be
 * MGradeMainActivityRenJiao. initView first fills unitModulesList from MGradeModuleManagerRenJiao,
 * using the host's select and exclude filter lists. It then hands that same list to
 * MGradeUnitModuleViewPageAdapterRenJiao, which turns each entry into a child fragment page.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.percent.support.PercentLinearLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDescEntityRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.util.ArrayList;

public class MGradeUnitModuleFragmentRenJiao extends SpeakModuleFragmentRenJiao
        {

    @InV(id=R.id.nav)
    PercentLinearLayout nav;

    @InV(id=R.id.viewPager)
    ViewPager viewPager;

    MGradeUnitModuleViewPageAdapterRenJiao viewPageAdapter;

    MGradeMainActivityRenJiao acticity;

    private ArrayList<MGradeUnitModuleDescEntityRenJiao> unitModulesList=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException under any other host activity. acticity is assigned
        // before super.onCreateView so that initData, which reads it, finds it set even if the
        // base class runs initView from there.
        acticity=(MGradeMainActivityRenJiao)this.getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_unit_module_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initData must run before init, because the pager asks the adapter for its count as soon
        // as the adapter is set.
        initData();
        init();

    }

    private void initData(){
        ArrayList<String> selectFilterModules=acticity.getSelectFilterModules();
        // A null filter list from the host becomes an empty one, so the manager always receives
        // two non-null lists.
        if(selectFilterModules==null)selectFilterModules=new ArrayList<>();

        ArrayList<String> excludeFilterModules = acticity.getExcludeFilterModules();
        if(excludeFilterModules==null)excludeFilterModules=new ArrayList<>();



        MGradeModuleManagerRenJiao moduleManager = new MGradeModuleManagerRenJiao(selectFilterModules, excludeFilterModules);
        ArrayList<MGradeUnitModuleDescEntityRenJiao> showModules = moduleManager.getShowModules();
        // The list is cleared first, so calling initData again does not list any module twice.
        unitModulesList.clear();
        for(int i=0;i<showModules.size();i++){
            MGradeUnitModuleDescEntityRenJiao select=showModules.get(i);
            unitModulesList.add(select);
        }

    }

    private void init(){
        // Keeps up to four pages on each side of the current one alive instead of the default of
        // one.
        viewPager.setOffscreenPageLimit(4);
        viewPageAdapter=new MGradeUnitModuleViewPageAdapterRenJiao(getChildFragmentManager(),acticity,unitModulesList);
        viewPager.setAdapter(viewPageAdapter);
    }

}
