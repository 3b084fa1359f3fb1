/*
 * Hosts one learning-report screen, picking its fragment from the "index" intent extra, and holds
 * the data that fragment needs. initParams copies the grade parameters, class and course lists,
 * dubbing and assignment detail entities and the module filter lists out of the intent. The hosted
 * fragment reads them back through the public getters. onCreate swaps in one of six fragments and
 * sets the title, keeping "学习报告" (learning report) when no grade parameters arrived. The back
 * button, its surrounding layout and the cancel key all finish the activity, and a button made
 * invisible in initView toggles a global debug flag.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeClassResultEntityRenJiao.LearnClassEntity;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeCourseResultEntityRenJiao.LearnCourseEntity;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class MGradeMainActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
	/**
	 * Chooses the fragment in onCreate: values 1 to 6 each map to one fragment class, and any
	 * other value switches in no fragment and leaves the title as the layout sets it.
	 */
	public  int indexId = 1;
	private ImageButton ib_account_manager_back;
	private PercentRelativeLayout rootView;
	private TextView title;

	/**
	 * Labelled from ConfigureRenJiao.isEDebug both in onClick and in onResume, so its text always
	 * reflects the static flag.
	 */
	Button edebug;
	PercentFrameLayout ib_account_manager_backLayout;
	
	MGradeGradeParamEntityRenJiao gradeParamEntity; 
	ArrayList<LearnClassEntity> classEntitys;
	ArrayList<LearnCourseEntity> courseEntity;
	MGradeUnitModuleDubbingDetailEntityRenJiao unitModuleDubbingDetailEntity;
	MGradeUnitModuleAssignmentDetailEntityRenJiao unitModuleAssignmentDetailEntity;
	

	
	TextView tv_manager;
	ImageButton ib_manager;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_fuction_grade;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initView() {
		// Every view is looked up before onCreate's body uses title and the manage controls, so
		// those fields must be bound here.
		tv_manager=(TextView) this.findViewById(R.id.tv_manage);
		ib_manager=(ImageButton) this.findViewById(R.id.ib_manage);
		rootView=(PercentRelativeLayout) findViewById(com.peldevia.paypkg.R.id.rootView);
		ib_account_manager_backLayout=(PercentFrameLayout) findViewById(R.id.ib_account_manager_backLayout);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		ib_account_manager_back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		edebug= (Button) findViewById(R.id.edebug);
		edebug.setOnClickListener(this);
		ib_account_manager_back.setOnClickListener(this);
		ib_account_manager_backLayout.setOnClickListener(this);
		
		tv_manager.setOnClickListener(this);
		ib_manager.setOnClickListener(this);
		edebug.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onKeyCaccel() {
		// The cancel key reuses the back layout's click, which lands in onClick and finishes the
		// activity.
		ib_account_manager_backLayout.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edebug:
			// Flips the process-wide debug flag and relabels the button: "关闭调试" (turn debugging
			// off) while it is on, "启动调试" (start debugging) while it is off.
			ConfigureRenJiao.isEDebug=!ConfigureRenJiao.isEDebug;
			if(ConfigureRenJiao.isEDebug){
				edebug.setText("关闭调试");
			}else {
				edebug.setText("启动调试");
			}
			break;
		case R.id.ib_account_manager_back:
			finish();
			break;
		case R.id.ib_account_manager_backLayout:
			finish();
			break;
		// The manage icon and its text label share one action, opening grade management.
		case R.id.ib_manage:
		case R.id.tv_manage:
			MGradeActionRenJiao.goToGradeManag(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initParams() {
		// Defaults to 1, the class list, when the intent has no "index" extra.
		indexId = getIntent().getIntExtra("index", 1);
		// Each entity is keyed by its class's canonical name; a missing extra leaves the field
		// null, and the getters return that null as is.
		gradeParamEntity=(MGradeGradeParamEntityRenJiao) getIntent().getSerializableExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName());
		classEntitys = (ArrayList<LearnClassEntity>) getIntent().getSerializableExtra(LearnClassEntity.class.getCanonicalName());
		courseEntity = (ArrayList<LearnCourseEntity>) getIntent().getSerializableExtra(LearnCourseEntity.class.getCanonicalName());
		unitModuleDubbingDetailEntity=(MGradeUnitModuleDubbingDetailEntityRenJiao)getIntent().getSerializableExtra(MGradeUnitModuleDubbingDetailEntityRenJiao.class.getCanonicalName());
		unitModuleAssignmentDetailEntity=(MGradeUnitModuleAssignmentDetailEntityRenJiao)getIntent().getSerializableExtra(MGradeUnitModuleAssignmentDetailEntityRenJiao.class.getCanonicalName());
		// These replace the empty lists set at declaration, so they become null when the extras
		// are missing; MGradeModuleManagerRenJiao keeps its own empty lists when handed null.
		selectFilterModules= (ArrayList<String>) getIntent().getSerializableExtra("selectFilterModules");
		excludeFilterModules= (ArrayList<String>) getIntent().getSerializableExtra("excludeFilterModules");
	}

	@Override
	protected void initFragment() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and reads indexId as set by initParams. Only the class list
		// (index 1) makes the manage icon and label visible.
		if (indexId == 1) {
			MGradeClassListFragmentRenJiao fragment = new MGradeClassListFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			ib_manager.setVisibility(View.VISIBLE);
			tv_manager.setVisibility(View.VISIBLE);
		}
		// Indexes 2 to 6 first set the generic title, then override it with the class, book or
		// module name from gradeParamEntity when that entity was passed in.
		if (indexId == 2) {
			MGradeBooketFragmentRenJiao fragment = new MGradeBooketFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			if (gradeParamEntity != null) {
				HelperUtil.initSetText(title, gradeParamEntity.ClassName);
			}
		}
		if (indexId == 3) {
			MGradeUnitModuleFragmentRenJiao fragment = new MGradeUnitModuleFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			if (gradeParamEntity != null) {
				HelperUtil.initSetText(title, gradeParamEntity.BookName);
			}
		}
		if (indexId == 4) {
			MGradeUnitModuleDubbingDetailFragmentRenJiao fragment = new MGradeUnitModuleDubbingDetailFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			if (gradeParamEntity != null) {
				HelperUtil.initSetText(title, gradeParamEntity.ModuleName);
			}
		}
		if (indexId == 5) {
			MGradeUnitModuleAssignmentDetailFragmentRenJiao fragment = new MGradeUnitModuleAssignmentDetailFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			if (gradeParamEntity != null) {
				HelperUtil.initSetText(title, gradeParamEntity.ModuleName);
			}
		}
		if (indexId == 6) {
			MGradeFuctionListFragmentRenJiao fragment = new MGradeFuctionListFragmentRenJiao();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "学习报告");
			if (gradeParamEntity != null) {
				HelperUtil.initSetText(title, gradeParamEntity.ClassName);
			}
		}
	}
	@Override
	protected void onPause() {

		super.onPause();
	}
	@Override
	protected void onResume() {
		// The flag is static and may change while this activity is not in front, so the label is
		// refreshed on every resume.
		if(ConfigureRenJiao.isEDebug){
			edebug.setText("关闭调试");
		}else {
			edebug.setText("启动调试");
		}
		super.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void createHandler() {
	}

	public MGradeGradeParamEntityRenJiao getGradeParamEntity() {
		return gradeParamEntity;
	}

	public ArrayList<LearnClassEntity> getClassEntitys() {
		return classEntitys;
	}

	public ArrayList<LearnCourseEntity> getCourseEntity() {
		return courseEntity;
	}
	public MGradeUnitModuleDubbingDetailEntityRenJiao getUnitModuleDubbingDetailEntity() {
		return unitModuleDubbingDetailEntity;
	}
	public MGradeUnitModuleAssignmentDetailEntityRenJiao getUnitModuleAssignmentDetailEntity() {
		return unitModuleAssignmentDetailEntity;
	}

	/**
	 * Read by the hosted fragment through the getters below; see initParams for when they become
	 * null.
	 */
	ArrayList<String> selectFilterModules = new ArrayList<String>();
	ArrayList<String> excludeFilterModules = new ArrayList<String>();
	public ArrayList<String> getSelectFilterModules() {
		return selectFilterModules;
	}
	public ArrayList<String> getExcludeFilterModules() {
		return excludeFilterModules;
	}
}
