/*
 * Holds the data and views for one page of the speaking pager. It inflates the page layout once,
 * binds the @InV fields, and fills in the title, the remaining-count badge, the module picture and
 * the star rating from the sub-module data. A tap on the word image plays a sound, disables the
 * image for 600 ms, starts an ActionDoRenJiao request and posts an EventBus event when the request
 * succeeds. The sun-index image is not part of the layout; the pager creates it and assigns it
 * through the setter.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;
import com.valrelio.sysclearning.module.speak.net.ActionDoRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class SpeakMainViewRenJiao implements View.OnClickListener {

	Activity activity;

	public View rootView;

	@InV(id = R.id.clickstate)
	public PercentRelativeLayout clickstate;

	/**
	 * Not injected from the layout; it stays null until the pager assigns a clone.
	 */
	ImageView fuction_speak_sun_index;

	@InV(id = R.id.en_title)
	TextView en_title;

	@InV(id = R.id.fuction_speak_words_num)
	ImageView fuction_speak_words_num;

	@InV(id = R.id.fuction_speak_words)
	public ImageView fuction_speak_words;


	@InV(id = R.id.fuction_speak_words_star)
	ImageView fuction_speak_words_star;


	/**
	 * Page index; only page 0 gets the click listener during initViewData.
	 */
	int position;

	GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules subModules;

	GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData achieveData;

	ModularInforRenJiao modularInfor;

	public SpeakMainViewRenJiao(int position, Activity activity,
								GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData achieveData,
								GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules mListenSpeakAchievementEntityDataSubModules,
								ModularInforRenJiao modularInfor) {

		this.position = position;
		this.activity = activity;
		this.achieveData = achieveData;

		this.modularInfor = modularInfor;
		this.subModules = mListenSpeakAchievementEntityDataSubModules;
	}



	@Override
	public void onClick(final View v) {

		// Clicks from any view other than the word image are ignored.
		if (v == fuction_speak_words) {

			MediaPlayerUtilRenJiao.play(activity,"soundEffect/fuction_speak_word_select.mp3");


			// Disabling the image for 600 ms stops rapid taps from starting repeated sounds and
			// requests.
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 600);

			Log.e("SpeakMainView", String.valueOf(subModules.SecondModuleName));

			new ActionDoRenJiao(activity, modularInfor, subModules,
					achieveData).setListener(new NetSuccessFailedListener() {

						@Override
						public void onSuccess(AbstractNetRecevier dako,
											  String msg, String date) {

							// Posts the Integer 1990 to the default bus, where subscribers receive
							// it.
							EventBus.getDefault().post(1990);
						}

						@Override
						public void onFailed(AbstractNetRecevier dako,
											 String msg, String date) {

						}
					}).doNetGetListenSpeakList();

		}

	}

	/**
	 * The layout is inflated only once, but the view injection runs again on every call.
	 */
	public void createView() {
		if (rootView == null)
			rootView = LayoutInflater.from(activity).inflate(
					R.layout.activity_fuction_speak_fragment_view, null);

		HelperUtil.injectView(this, rootView, R.id.class);
	}

	public void refreshModules() {

		initViewData();

	}



	public void initViewData() {

		HelperUtil.initSetText(en_title, subModules.EnglishName);

		// Remaining count = RequiredTimes - FinishedTimes; for example, 3-1 = 2 loads
		// "fuction_speak_words_num_2", and zero or less hides the badge.
		if(subModules.RequiredTimes - subModules.FinishedTimes > 0){

			showTipsNums(subModules.RequiredTimes - subModules.FinishedTimes);

		}else {

			fuction_speak_words_num.setVisibility(View.GONE);

		}

		if(subModules.SecondModuleID != null)
			showModelDrawable(subModules.SecondModuleID);

		// Other pages get their listener later from the pager's initClick.
		if (position == 0) {
			fuction_speak_words.setOnClickListener(this);

		}

		if(subModules.AverageScore != null)
			doShowStarDrawable(subModules.AverageScore);

		// History is sorted in place by the ordering its element type defines, and the first
		// entry's score is shown when there is no average score or the entry's score is higher.
		if (subModules.History != null && subModules.History.size() >= 1) {
			Collections.sort(subModules.History);

			GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModulesHistory historyTiShen = subModules.History.get(0);


			if (subModules.AverageScore == null
					|| subModules.AverageScore < historyTiShen.AverageScore) {
				doShowStarDrawable(historyTiShen.AverageScore);
			}

		}else {

			showStarDrawable(0);
		}

	}


	private void showModelDrawable(String secondModuleID) {
		String id = "fuction_speak_words_"+secondModuleID;

		Drawable module = getDrawableSrc(activity,id);

		if(module != null){
			fuction_speak_words.setImageDrawable(module);
		}
	}

	private void doShowStarDrawable(Float averageScore) {

		// A negative score type falls back to star drawable 1.
		int scoreType = SpeakMainUtilRenJiao.getScoreStartType(averageScore);

		if(scoreType < 0){
			showStarDrawable(1);
		}else {
			showStarDrawable(scoreType);
		}

	}

	private void showStarDrawable(int num) {
		String id = "fuction_speak_words_star_"+num;

		Drawable showNUm = getDrawableSrc(activity,id);

		if(showNUm != null){
			fuction_speak_words_star.setImageDrawable(showNUm);
		}

	}

	private void showTipsNums(int i) {
		String id = "fuction_speak_words_num_"+i;

		// The drawable is looked up and, when found, shown on the number image.
		Drawable showNum = getDrawableSrc(activity,id);

		if(showNum != null){
			fuction_speak_words_num.setImageDrawable(showNum);
		}
	}

	/**
	 * 通过名称获取drawable
	 */
	@SuppressLint("NewApi")
	public static Drawable getDrawableSrc(Context context, String name) {

		Drawable drawable = null;
		try {
			int resID = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());

			if (Build.VERSION.SDK_INT >= 21)

			{
				drawable = context.getResources().getDrawable(resID,
						context.getTheme());
			} else {
				drawable = context.getResources().getDrawable(resID);
			}
		} catch (Exception e) {
		}

		return drawable;

	}

	/**
	 * Builds and fills the view only on first access; later data updates go through
	 * refreshModules.
	 */
	public View getView() {
		if (rootView == null) {
			createView();
			initViewData();
		}

		return rootView;
	}

	public SpeakMainViewRenJiao getAllowView() {
		return this;
	}

	public ImageView getFuction_speak_sun_index() {

		return fuction_speak_sun_index;
	}

	public void setFuction_speak_sun_index(ImageView fuction_speak_sun_index) {
		this.fuction_speak_sun_index = fuction_speak_sun_index;
	}

}
