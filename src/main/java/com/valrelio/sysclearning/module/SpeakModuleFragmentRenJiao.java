/*
 * Abstract base for the speaking-module fragments. It keeps the host activity from onAttach in
 * rootActivity and binds views by injection instead of per-field lookups. Its data callbacks are
 * empty, so subclasses override only the ones they need.
 */
package com.valrelio.sysclearning.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valrelio.sysclearning.fragment.BaseFragmentRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

public abstract class SpeakModuleFragmentRenJiao extends BaseFragmentRenJiao {

    public Activity rootActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.rootActivity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Injection is given the R.id class as its table of view ids.
        HelperUtil.injectView(this, view, R.id.class); // 自动注入控件
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }
}
