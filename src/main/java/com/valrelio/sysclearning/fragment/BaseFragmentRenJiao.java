package com.valrelio.sysclearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;

/**
 * Base for the fragments hosted by BaseFragmentActivityRenJiao: inflates getLayoutId, hands the
 * view to initView, and routes the messages sent to handler: request success
 * (REQUEST_POST_SUCCESS) to getDataSuccess, request failure (REQUEST_POST_FAILED,
 * REQUEST_CONNECT_ERROR, REQUEST_ANALYSIS_ERROR) to getDatafailed, any other code to
 * doDefaultAction.
 */
public abstract class BaseFragmentRenJiao extends Fragment {

	/** 宿主Activity */
	protected BaseFragmentActivityRenJiao activity;
	/** The loading dialog that the fragments show while a request runs. */
	protected DialogLoadingRenJiao DialogLoading = new DialogLoadingRenJiao();

	/** 网络请求的回调 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ConstantRenJiao.REQUEST_POST_SUCCESS:
				getDataSuccess(msg);
				break;
			case ConstantRenJiao.REQUEST_POST_FAILED:
			case ConstantRenJiao.REQUEST_CONNECT_ERROR:
			case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
				getDatafailed(msg);
				break;
			default:
				doDefaultAction(msg);
				break;
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (BaseFragmentActivityRenJiao) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view, savedInstanceState);
		return view;
	}

	/** 布局ID */
	protected abstract int getLayoutId();

	/** 初始化控件 */
	protected abstract void initView(View view, Bundle savedInstanceState);

	/** 请求成功，msg.obj为返回的data */
	protected abstract void getDataSuccess(Message msg);

	/** 请求失败，msg.obj为提示信息 */
	protected abstract void getDatafailed(Message msg);

	/** 其他消息（如录音评测结果），默认不处理 */
	protected void doDefaultAction(Message msg) {
	}
}
