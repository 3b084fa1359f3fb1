/*
 * Supplies the pages of the speaking-practice pager, one for each entry of the list entity's List.
 * instantiateItem builds the lesson view when SecondModuleID is "6003" and the word view
 * otherwise. It caches each view by position in indexs and refills its data every time the page is
 * attached. getPostionActionView lets callers reach the cached view of a page.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *      @describe:发音动作界面pagerAdapter
 * </pre>
 */

public class SpeakActionViewPageAdapterRenJiao extends PagerAdapter {
    Activity activity;
    GetListenSpeakListEntityData getmGetListenSpeakListEntityData;
    GetListenSpeakAchievementEntityDataSubModules subModules;
    ModularInforRenJiao getmModularInfor;
    /**
     * Page views by pager position, so a page shown again reuses its view; getPostionActionView
     * reads from this map and returns null for a position that was never instantiated.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, SpeakActionViewRenJiao> indexs = new HashMap<Integer, SpeakActionViewRenJiao>();

    public SpeakActionViewPageAdapterRenJiao(Activity activity, GetListenSpeakListEntityData getmGetListenSpeakListEntityData, GetListenSpeakAchievementEntityDataSubModules getmGetListenSpeakAchievementEntityDataSubModules, ModularInforRenJiao getmModularInfor) {
        this.activity = activity;
        this.getmGetListenSpeakListEntityData = getmGetListenSpeakListEntityData;
        this.subModules = getmGetListenSpeakAchievementEntityDataSubModules;
        this.getmModularInfor = getmModularInfor;
    }

    public ArrayList<GetListenSpeakListEntityDataList> getShowList() {
        return getmGetListenSpeakListEntityData.List;
    }

    @Override
    public int getCount() {
        return getmGetListenSpeakListEntityData.List.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // True only when the pager's view is the same object, which holds because instantiateItem
        // returns the page view itself as the key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same "speak" tag that the word view passes to AppCipherRenJiao.getDecryptedPath
        // when it resolves its image and audio files.
        AppCipherRenJiao.clearDecryptedPath("speak");
        container.removeView((View) object);
        indexs.remove("" + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SpeakActionViewRenJiao mainView = indexs.get(position);
        // A cached view skips construction and createView, but it still goes through initViewData
        // below.
        if (mainView == null) {
            if ("6003".equals(subModules.SecondModuleID)) {
                mainView = new SpeakActionLessonViewRenJiao(position, activity, getmGetListenSpeakListEntityData.List, getmGetListenSpeakListEntityData.List.get(position), getmModularInfor, subModules);
            } else {
                mainView = new SpeakActionWordViewRenJiao(position, activity, getmGetListenSpeakListEntityData.List, getmGetListenSpeakListEntityData.List.get(position), getmModularInfor, subModules);
            }
            indexs.put(position, mainView);
            mainView.createView();
        }
        mainView.initViewData();
        // The casts hold because "6002" and "6004" never equal "6003", so the view built above for
        // these modules is always the word view. Each call runs after initViewData, so the
        // sentence or letter layout is applied on top of the fresh data.
        if ("6002".equals(subModules.SecondModuleID)) {
            ((SpeakActionWordViewRenJiao) mainView).setSentence();
        }
        if ("6004".equals(subModules.SecondModuleID)) {
            ((SpeakActionWordViewRenJiao) mainView).setLetter();
        }

        container.addView(mainView.getView());
        return mainView.getView();
    }

    public SpeakActionViewRenJiao getPostionActionView(int position) {
        return indexs.get(position);
    }

}
