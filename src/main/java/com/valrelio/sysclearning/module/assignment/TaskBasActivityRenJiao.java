package com.valrelio.sysclearning.module.assignment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.StatisticsTimeAgentRenJiao;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the homework answering screens. onCreate calls initVariables, initViews and loadData in
 * that order; messages sent to myHandler arrive in the subclass's handleMessage.
 */
public abstract class TaskBasActivityRenJiao extends FragmentActivity implements MyHandlerCallBack {

    public MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before initViews sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplicationRenJiao.getInstance().addActivity(this);
        myHandler = new MyHandler(this);
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    /**
     * 初始化变量，读取Intent参数
     */
    protected abstract void initVariables();

    /**
     * 初始化控件
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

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

    @Override
    protected void onDestroy() {
        // Pending messages would otherwise reach a destroyed activity.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        SysApplicationRenJiao.getInstance().popActivity(this);
    }
}
