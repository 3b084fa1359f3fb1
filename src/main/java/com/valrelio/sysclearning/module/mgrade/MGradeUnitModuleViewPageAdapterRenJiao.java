/*
 * Supplies one page per entry of the list it shares with the fragment. The page count is the list
 * size, and page i comes from entry i.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDescEntityRenJiao;

import java.util.ArrayList;

public class MGradeUnitModuleViewPageAdapterRenJiao extends FragmentPagerAdapter {

    MGradeMainActivityRenJiao acticity;

    ArrayList<MGradeUnitModuleDescEntityRenJiao> unitModulesList;

    public MGradeUnitModuleViewPageAdapterRenJiao(FragmentManager fm,MGradeMainActivityRenJiao acticity,ArrayList<MGradeUnitModuleDescEntityRenJiao> unitModulesList) {
        super(fm);
        this.acticity=acticity;
        this.unitModulesList=unitModulesList;
    }

    @Override
    public Fragment getItem(int position) {
        MGradeUnitModuleDescEntityRenJiao entity= unitModulesList.get(position);
        // Builds the page by reflection from CanonicalName, which must name a Fragment subclass
        // with a public no-argument constructor. Fragment.instantiate throws otherwise.
        return Fragment.instantiate(acticity,entity.CanonicalName);
    }

    @Override
    public int getCount() {
        return unitModulesList.size();
    }
}
