/*
 * Hosts the evaluation-paper screens: the intent's index chooses between the paper-list fragment
 * and the paper-report fragment. The two serializable entities read from the intent stay here and
 * are exposed through the getters. The body of onCreate reads indexId, title and the top bar, so
 * initParams and initView must have run by the time super.onCreate returns. The back button,
 * onKeyCaccel and the debug button all go through onClick, and back returns to the main activity.
 */
package com.valrelio.sysclearning.module.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.fragment.MainFragmentRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

public class AssignmentMainActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
	// 公共内容控件
	private ImageButton ib_account_manager_back;
	ImageButton ib_manager;
	TextView tv_manager;
	PercentRelativeLayout prl_account_manager_top_bar;
	private TextView title;
	Button edebug;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_fuction_school;
	}
	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}
	/**
	 * The initializer's 1 is overwritten in initParams, whose default is 2, so an intent without
	 * an index shows the report.
	 */
	public int indexId = 1;
	SchoolParamEntityRenJiao schoolParamEntity;
	EndAssignmentReportsEntityRenJiao endAssignmentReportsEntity;
	@Override
	protected void initParams() {
		this.indexId = getIntent().getIntExtra("index", 2);
		// Each entity is read under its class's canonical name as the extra key. A missing extra
		// yields null.
		this.schoolParamEntity = (SchoolParamEntityRenJiao) getIntent().getSerializableExtra(SchoolParamEntityRenJiao.class.getCanonicalName());
		this.endAssignmentReportsEntity = (EndAssignmentReportsEntityRenJiao) getIntent().getSerializableExtra(EndAssignmentReportsEntityRenJiao.class.getCanonicalName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// An index other than 1 or 2 switches in no fragment.
			if(indexId==1){//评测卷列表
				EndAssignmentListFragmentRenJiao ssigmentListFragment = new EndAssignmentListFragmentRenJiao();
				switchFragment(ssigmentListFragment);
				HelperUtil.initSetText(title, "评测卷");
				// A module name from the school parameters replaces the default title.
				if(schoolParamEntity!=null)
					HelperUtil.initSetText(title,schoolParamEntity.ModuleName);
			}else if(indexId == 2){//评测卷报告
				// The report view hides the top bar and the title. The title text is still set
				// below, but it is not visible.
				prl_account_manager_top_bar.setVisibility(View.GONE);
				title.setVisibility(View.INVISIBLE);
				EndAssignmentReportFragmentRenJiao endAssignment = new EndAssignmentReportFragmentRenJiao();
				switchFragment(endAssignment);
				HelperUtil.initSetText(title, "评测卷报告");
			}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The label is refreshed on resume because isEDebug is a static flag shared across the
		// whole process.
		if (ConfigureRenJiao.isEDebug) {
			edebug.setText("关闭调试");
		} else {
			edebug.setText("启动调试");
		}
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	
	@Override
	protected void initView() {// 初始化view对象控件
		// 公共内容控件
		tv_manager = (TextView) this.findViewById(R.id.tv_manage);
		ib_manager = (ImageButton) this.findViewById(R.id.ib_manage);
		prl_account_manager_top_bar = (PercentRelativeLayout) this.findViewById(R.id.prl_account_manager_top_bar);
		title = (TextView) this.findViewById(R.id.tv_account_manager_title);
		ib_account_manager_back = (ImageButton) this.findViewById(R.id.ib_account_manager_back);
		edebug = (Button) findViewById(R.id.edebug);
		edebug.setOnClickListener(this);
		ib_account_manager_back.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		ib_manager.setOnClickListener(this);
		// The debug button stays wired to onClick but starts invisible.
		edebug.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initFragment() {

	}

	public SchoolParamEntityRenJiao getSchoolParamEntity() {
		return schoolParamEntity;
	}

	@Override
	protected void onKeyCaccel() {
		// Cancel reuses the back button's click path, so both leave the screen the same way.
		ib_account_manager_back.performClick();
	}


	public EndAssignmentReportsEntityRenJiao getEndAssignmentReportsEntity() {
		return endAssignmentReportsEntity;
	}
	@Override
	protected void createHandler() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.edebug:
				// This flips the process-wide static flag, not a setting of this screen.
				ConfigureRenJiao.isEDebug = !ConfigureRenJiao.isEDebug;
				if (ConfigureRenJiao.isEDebug) {
					edebug.setText("关闭调试");
				} else {
					edebug.setText("启动调试");
				}
				break;

			// 公共按鈕 返回
			case R.id.ib_account_manager_back:
				Intent intent = new Intent();
				intent.setClass(this, MainActivityRenJiao.class);
				Bundle bundle = new Bundle();
				// Passes MainFragmentRenJiao's simple class name under the key FragmentPage.
				// finish() then takes this screen off the back stack.
				bundle.putString("FragmentPage", MainFragmentRenJiao.class.getSimpleName());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
	
		}
	}
}
