/*
 * Shows the speaking module's sub-modules as pages of a custom pager and keeps their achievement
 * data up to date. The host activity supplies the achievement data and the module info, and the
 * adapter turns them into pages. The fragment registers on EventBus when it is attached and
 * unregisters when it is destroyed. While registered, score events update the shared data, save it
 * as JSON through SpeakMainUtilRenJiao and refresh the cached pages; string events jump to a page
 * and trigger its words control. Each page selection asks a background thread to play a rotation
 * sound; the thread is created on demand and stopped in onPause.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeakMainFragmentRenJiao extends SpeakModuleFragmentRenJiao {
	
	@InV(id=R.id.fuction_speak_sun_index)
	ImageView fuction_speak_sun_index;
	@InV(id=R.id.fuction_speak_sun)
	ImageView fuction_speak_sun;
    @InV(id=R.id.viewPager_container)
	PercentRelativeLayout viewPager_container;
    @InV(id=R.id.viewPager)
	SpeakMainViewPagerRenJiao viewPager;
	
	SpeakMainViewPageAdapterRenJiao viewPageAdapter;

	SpeakMainActivityRenJiao acticity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the unregister in onDestroy; without it neither subscriber method below
		// receives events.
		EventBus.getDefault().register(this);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Kept because init and both event handlers read the achievement data and module info from
		// this activity; the cast fails if the host is a different activity.
		acticity=(SpeakMainActivityRenJiao)getActivity();
		return super.onCreateView(inflater,container, savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_speak_fragment;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		super.initView(rootView,savedInstanceState);
		init();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		
		viewPager.setFuction_speak_sun_index(fuction_speak_sun_index, fuction_speak_sun);
		// Keeps four pages on each side of the current one alive, so their views survive while the
		// user swipes.
		viewPager.setOffscreenPageLimit(4);
	    // Touches anywhere in the surrounding container go to the pager, so a drag outside the
	    // pager's own bounds still swipes pages.
	    viewPager_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
	    });
	    
	    // The adapter builds one page per entry of this data's SubModules list, so page n belongs
	    // to sub-module n.
	    viewPageAdapter=new SpeakMainViewPageAdapterRenJiao(activity,acticity.getmGetListenSpeakAchievementEntityData(),acticity.getmModularInfor());
	    viewPager.setAdapter(viewPageAdapter);
	    
	    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
        	@Override
			public void onPageSelected(int arg0) {
				synchronized (this) {
					// Created on the first page change after onPause has cleared it, since a
					// finished Thread cannot be started again.
					if(palyer==null){
						palyer=new PalyThread();
						palyer.start();
					}
					// Only raises a flag; the worker plays the sound within about 50 ms, and
					// several selections within one poll produce a single sound.
					palyer.paly();
				}
			}
        	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
	    });
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		// Stops the sound thread when the fragment pauses; setting it to null lets the next page
		// selection start a fresh one.
		if(palyer!=null){
			palyer.onDestroy();
			palyer=null;
		}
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
	
	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onMessageEvent(GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules event){
		GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData object=acticity.getmGetListenSpeakAchievementEntityData();
		if(object.SubModules!=null&&object.SubModules.size()>=1){
			for (int i = 0; i < object.SubModules.size(); i++) {
				if(event.SecondModuleID.equals(object.SubModules.get(i).SecondModuleID)){
					object.SubModules.get(i).FinishedTimes++;
					object.SubModules.get(i).AverageScore=event.AverageScore;
					if(object.SubModules.get(i).History==null){
						object.SubModules.get(i).History=new ArrayList<>();
					}
					
					GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModulesHistory his=new GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModulesHistory();
					his.Date=new Date().toString();
					his.AverageScore=event.AverageScore;
					object.SubModules.get(i).History.add(his);
					
					String userID=UtilsRenJiao.sharePreGet(rootActivity, "UserID");
					// Returning here skips both the save and the page refresh, even though the
					// in-memory values above have already changed.
					if(userID==null){
						return;
					}
					
					ModularInforRenJiao infor=acticity.getmModularInfor();

					 Gson gson=new GsonBuilder().setPrettyPrinting().create();
					 String fileKey=userID+File.separator+infor.getBookID()+File.separator+infor.getModuleID()+File.separator+infor.getFirstTitleID()+File.separator+infor.getSecondTitleID()+File.separator+"GetListenSpeakAchievement";
					 SpeakMainUtilRenJiao.saveOnlyKeyFile(fileKey, gson.toJson(object));
					 
					 // Only the first matching sub-module is updated.
					 break;
				}
			}
		}
		
		// Also runs when no sub-module matched, refreshing every cached page.
		viewPageAdapter.refreshModules();
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onMessageEvent(String moduuleId){
		GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData object=acticity.getmGetListenSpeakAchievementEntityData();
		if(object.SubModules!=null&&object.SubModules.size()>=1){
			for (int i = 0; i < object.SubModules.size(); i++) {
				if(moduuleId.equals(object.SubModules.get(i).SecondModuleID)){
					doSomething(i);
					break;
				}
			}
		}
	}
	
	private void doSomething(int i) {
		SpeakMainViewRenJiao weak=viewPageAdapter.getShowViewInPosition(i);
		// Nothing happens when the adapter has no view for this position.
		if(weak!=null){
			viewPager.setCurrentItem(i, true);
			weak.onClick(weak.fuction_speak_words);
		}
	}
	
    PalyThread palyer;
	/**
	 * Polls a flag every 50 ms and plays the rotation sound effect once each time the flag is
	 * raised.
	 */
	private static class PalyThread extends Thread{
		
		/**
		 * Written from the main thread and read on this thread; volatile so the update is seen.
		 */
		volatile boolean paly=false;
		
		@Override
		public void run() {
			while (!isInterrupted()) {
				if(paly){
					MediaPlayerUtilRenJiao.play(SysApplicationRenJiao.getInstance(), "soundEffect/fuction_speak_word_ratate.mp3");
			        // Cleared after each play, so one request gives one sound.
			        paly=false;
			    }
				try {
					sleep(50);
				} catch (Exception e) {
					// Sleep's InterruptedException clears the interrupt status; setting it again
					// ends the while loop.
					interrupt();
				}
			}
		}
		
		public void paly(){
			this.paly=true;
		}
		
		/**
		 * Drops any pending request, then interrupts, so the loop exits at its next check or out
		 * of sleep.
		 */
		public void onDestroy() {
			paly=false;
			interrupt();
		}
	}

}
