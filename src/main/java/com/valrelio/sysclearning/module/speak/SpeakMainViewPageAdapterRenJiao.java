/*
 * Supplies one page per entry of the achievement data's SubModules list and keeps each page object
 * in a map keyed by the position as a decimal string. A page and its view are built once, then
 * reused whenever the pager adds that page again, with its data applied again each time. The
 * fragment uses the same map to reach a page by position and to refresh all pages.
 */
package com.valrelio.sysclearning.module.speak;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;

import java.util.HashMap;
import java.util.Iterator;

public class SpeakMainViewPageAdapterRenJiao extends PagerAdapter {
	
    /**
     * Entries are never removed, so page objects outlive destroyItem, which only detaches their
     * views.
     */
    private  HashMap<String,SpeakMainViewRenJiao> indexs=new HashMap<>();
	
	Activity activity;
	ModularInforRenJiao modularInfor;
	GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData achieveData;

	public SpeakMainViewPageAdapterRenJiao(Activity activity, GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData achieveData, ModularInforRenJiao modularInfor) {
		this.activity=activity;
		this.achieveData=achieveData;
		this.modularInfor=modularInfor;
	}
	
	@Override
	public int getCount() {
	    // Read each time it is called, so the page count follows the current size of the shared
	    // list.
	    return achieveData.SubModules.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: position 3 uses the key "3".
		SpeakMainViewRenJiao weak= indexs.get(""+position);
		if(weak==null){
			weak= new SpeakMainViewRenJiao(position,activity,achieveData,achieveData.SubModules.get(position),modularInfor);
    	    indexs.put(""+position,weak);
    	    weak.createView();
        }
		// Runs on every attach, cached pages included, so each page shows current data.
		weak.initViewData();
		container.addView(weak.getView());
		return weak.getView();
	}
	
	public SpeakMainViewRenJiao getShowViewInPosition(int position) {
		SpeakMainViewRenJiao weak= indexs.get(""+position);
		if(weak==null) return null;
		// Returns whatever getAllowView gives for the cached page, not necessarily the cached
		// object itself.
		return weak.getAllowView();
	}
	
	public  HashMap<String,SpeakMainViewRenJiao> getCache() {
		return indexs;
	}

	/**
	 * Covers every page created so far, including pages not currently attached.
	 */
	public void refreshModules() {
		Iterator<String> its=indexs.keySet().iterator();
		while (its.hasNext()) {
			String string = its.next();
			indexs.get(string).refreshModules();
		}
		
	}
}
