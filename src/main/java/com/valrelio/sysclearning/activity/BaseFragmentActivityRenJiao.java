/*
 * The fragment-hosting counterpart of the plain base activity, with the same lifecycle reporting,
 * back-key routing and double-press exit. onCreate runs initParams, setContentView, createHandler,
 * initFragment and initView in that order, so fragments exist before views are wired. Subclasses
 * keep one fragment visible in the container given by getFragmentContentId by calling
 * switchFragment. switchFragment also records the visible fragment's simple class name in
 * currentTag.
 */
package com.valrelio.sysclearning.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.fragment.BaseFragmentRenJiao;
import com.valrelio.sysclearning.utils.StatisticsTimeAgentRenJiao;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragmentActivityRenJiao extends FragmentActivity {
	protected BaseFragmentActivityRenJiao mContext;
	protected Handler handler;
	private long exitTime = 0;
	/**
	 * Stays empty until the first switchFragment call.
	 */
	protected String currentTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = this;
		SysApplicationRenJiao.getInstance().addActivity(mContext);
		initParams();
		setContentView(getContentViewId());
		createHandler();
		initFragment();
		initView();
	}

	protected abstract int getContentViewId();

	protected abstract void createHandler();

	protected abstract void initView();

	protected abstract void initFragment();

	protected abstract int getFragmentContentId();

	protected void initParams() {
	}

	/**
	 * Writes nothing to outState and does not call super, so the fragment manager's state is not
	 * put into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 2);
	}

	protected void switchFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		currentTag = fragment.getClass().getSimpleName();
		// Fragments are keyed by simple class name, which allows one instance per class. A second
		// instance of the same class finds the first one's tag, so show is called for it instead
		// of add.
		BaseFragmentRenJiao mFragment = ((BaseFragmentRenJiao) manager.findFragmentByTag(fragment.getClass().getSimpleName()));
		if (mFragment != null) {
			transaction.show(fragment);
		} else {
			transaction.add(getFragmentContentId(), fragment, fragment.getClass().getSimpleName());
		}
		// A fragment added in this uncommitted transaction is not yet in getFragments. Every
		// listed fragment whose class differs is hidden, and each is cast to BaseFragmentRenJiao,
		// so a fragment of another type here throws. Example: with A showing, switching to B adds
		// B and hides A; switching back shows A and hides B.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null && fragments.size() > 0) {
			Log.d("switchFragment", "fragments.size(): " + fragments.size());
			for (Fragment f : fragments) {
				if (!((BaseFragmentRenJiao) f).getClass().getSimpleName().equals(fragment.getClass().getSimpleName())) {
					transaction.hide(f);
				}
			}
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved, at
		// the cost of losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplicationRenJiao.getInstance().popActivity(mContext);
	}

	public Handler getHandler() {
		return handler;
	}

	/** 获取键值改变事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			onKeyCaccel();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/** 点击返回键时事件的监听 */
	protected abstract void onKeyCaccel();

	/** 退出程序 */
	public void exitApplication() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			StatisticsTimeAgentRenJiao.setStatisticsTime(this, 2);
			SysApplicationRenJiao.getInstance().exit();
		}
	}

	public interface RefreshFragmentData {
		void refresh(String tag);
	}
}
