/*
 * Hosts one of two fragments, chosen in initView from the "index" intent extra. A value of 1,
 * which is also the default when the extra is missing, shows role selection. Any other value shows
 * the teacher web page. That is why the handler and fragment-init hooks are empty.
 */
package com.valrelio.sysclearning.module.mgrade;

import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.ixvolio.syslearning.R;

/**
 * 班级 信息
 * 
 * index 为 1 打开 native 选择角色页面。
 * 其他 index 打开 老师角色页面。
 * 
 */
public class GradeClassInfoJSActivityRenJiao extends BaseFragmentActivityRenJiao{
	int indexed = 1;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_fuction_grade_classinfojs;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.layout;
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void initFragment() {
	}

	@Override
	protected void initView() {
		indexed = getIntent().getIntExtra("index", 1);
		if (indexed == 1) {
			GradeManageSelectedRoleFragmentRenJiao fragment = new GradeManageSelectedRoleFragmentRenJiao();
			switchFragment(fragment);
		} else {
			GrageManageTeacherRoleFragmentRenJiao fragment = new GrageManageTeacherRoleFragmentRenJiao();
			switchFragment(fragment);
		}
	}

	@Override
	protected void onKeyCaccel() {
		// The cancel key closes the whole screen, whichever fragment is shown.
		finish();
	}

}
