/*
 * Hosts the home, personal-center and add-course fragments and switches among them in response to
 * handler messages, new intents and the cancel key. On creation it starts the heartbeat service,
 * then shows the home fragment when a current course ID is stored, or opens course selection
 * otherwise. currentCourseID is shared across these paths: it is read from preferences, updated
 * from the CurrCouseId extra of new intents and passed to the home fragment's refresh. A
 * successful result for request code 4 hands its module to ActionDoRenJiao.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.fragment.AddCourseFragmentRenJiao;
import com.valrelio.sysclearning.fragment.MainFragmentRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.SingleLoginReceiverRenJiao;
import com.valrelio.sysclearning.module.speak.net.ActionDoRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.peldevia.paypkg.service.HeartIntentService;
import com.ixvolio.syslearning.R;

public class MainActivityRenJiao extends BaseFragmentActivityRenJiao {
	private MainFragmentRenJiao mainFragment;
	private PersonalCenterFragmentRenJiao personalCenterFragment;
	private AddCourseFragmentRenJiao addCourseFragment;
	private String currentCourseID;// 当前首页选中课程

	SingleLoginReceiverRenJiao receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCourseID = UtilsRenJiao.sharePreGet(MainActivityRenJiao.this,
				"CurrentCourseID");

		// The clearCache preference is reset to false each time this activity is created.
		SharedPreferencesUtilsRenJiao.sharePreSaveBoolean(mContext,
				"clearCache", false);
		// 心跳：检测账号是否在其它设备登录，被挤下时由SingleLoginReceiverRenJiao处理
		startService(new Intent(mContext, HeartIntentService.class));

		// This uses the fragment made in initFragment, so initFragment must have run before this
		// point. Without a stored course, course selection opens instead.
		if (currentCourseID != null) {
			switchFragment(mainFragment);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("Intent", MainFragmentRenJiao.class.getSimpleName());
			Intent intent = new Intent(mContext, SelectCourseActivityRenJiao.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// For the home page, both fragments are refreshed if already added, then home is
			// shown. The personal-center value only refreshes that fragment without switching.
			// currentCourseID changes only when CurrCouseId is present.
			if (MainFragmentRenJiao.class.getSimpleName().equals(bundle.getString("FragmentPage"))) {
				if (mainFragment.isAdded()) {
					Log.e(MainActivityRenJiao.class.getSimpleName(), "mainFragment.isAdded");
					mainFragment.refresh(bundle.getString("CurrCouseId"));
					if (bundle.getString("CurrCouseId") != null) {
						currentCourseID =bundle.getString("CurrCouseId");
					}
				}
				if (personalCenterFragment.isAdded()) {
					Log.e(MainActivityRenJiao.class.getSimpleName(),"personalCenterFragment.isAdded");
					personalCenterFragment.refresh(null);
				}
				
				switchFragment(mainFragment);
			} else if (PersonalCenterFragmentRenJiao.class.getSimpleName()
					.equals(bundle.getString("FragmentPage"))) {
				if (personalCenterFragment.isAdded()) {
					Log.e(MainActivityRenJiao.class.getSimpleName(),
							"personalCenterFragment.isAdded");
					personalCenterFragment.refresh(null);
				}
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected int getFragmentContentId() {
		return R.id.rl_main_fragment;
	}

	@Override
	protected void initFragment() {
		mainFragment =new MainFragmentRenJiao();
		personalCenterFragment = new PersonalCenterFragmentRenJiao();
		addCourseFragment = new AddCourseFragmentRenJiao();
	}

	@Override
	protected void createHandler() {
		// The message codes are MAIN_MODULE_LIST for home, MAIN_PERSONAL_CENTER for the personal
		// center and MAIN_ADD_COURSE for add course.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case ConstantRenJiao.MAIN_MODULE_LIST:// 首页
					// A null course ID falls back to the stored CurrentCourseID before the home
					// fragment is refreshed.
					if (currentCourseID == null) {
						currentCourseID = UtilsRenJiao.sharePreGet(
								mContext, "CurrentCourseID");
					}
					if (mainFragment.isAdded()) {
						mainFragment.refresh(currentCourseID);
					}
					
					switchFragment(mainFragment);

					break;
				case ConstantRenJiao.MAIN_PERSONAL_CENTER:// 个人中心
					switchFragment(personalCenterFragment);

					break;
				case ConstantRenJiao.MAIN_ADD_COURSE:// 添加课程
					switchFragment(addCourseFragment);

					break;
				}
			}
		};
	}

	@Override
	protected void onKeyCaccel() {
		if (currentTag.equals(MainFragmentRenJiao.class.getSimpleName())) {
			// On home, a drop layout whose Boolean tag is true is closed by clicking it instead of
			// exiting, which relies on the tag holding a Boolean.
			if (mainFragment.getDropLayout() != null
					&& (Boolean) mainFragment.getDropLayout().getTag()) {
				mainFragment.getDropLayout().performClick();
			} else {
				exitApplication();
			}
		} else if (currentTag.equals(PersonalCenterFragmentRenJiao.class
				.getSimpleName())) {
			// From the personal center, the key returns home through the same message the handler
			// uses for the home tab.
			handler.sendEmptyMessage(ConstantRenJiao.MAIN_MODULE_LIST);
		} else if (currentTag.equals(AddCourseFragmentRenJiao.class
				.getSimpleName())) {
			exitApplication();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 4) {
			if (null != data) {
				ModularInforRenJiao re=(ModularInforRenJiao) data.getSerializableExtra("moduleInfo");
				// The success toast appears for any result intent that is not null, even one
				// without moduleInfo; only a present module triggers the request.
				Toast_UtilRenJiao.ToastString(mContext, "加入成功");
				if (re!=null) {
					new ActionDoRenJiao(mContext, re).doNetGetSpeakInfo();
				}
 			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
