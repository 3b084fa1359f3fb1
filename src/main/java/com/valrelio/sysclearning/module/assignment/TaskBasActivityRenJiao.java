package com.valrelio.sysclearning.module.assignment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.StatisticsTimeAgentRenJiao;
import com.ixvolio.syslearning.R;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytask.widgets.QuesTypeM28Holder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base of the homework answering screens. onCreate calls initVariables, initViews and loadData in
 * that order; messages sent to myHandler arrive in the subclass's handleMessage.
 */
public abstract class TaskBasActivityRenJiao extends FragmentActivity implements MyHandlerCallBack {

    public MyHandler myHandler;

    /** The pages' listeners, one a page, and the pager showing them (see onControl). */
    private List<OnViewPagerListioner> pageListioners;
    private ViewPager pager;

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

    /**
     * Hands the screen's reading-aloud bar (record, replay and the recording progress) to every
     * page (onControl), before any page is told of a page change. A tap on record or replay goes to
     * the page shown (onRecord, onPlayBack); the bar shows on the pages that read aloud (M28).
     */
    protected void onControl(ViewPager viewPager, List<OnViewPagerListioner> listioners) {
        pager = viewPager;
        pageListioners = listioners;
        final ImageView record = (ImageView) findViewById(R.id.btn_record_m1);
        final ImageView play = (ImageView) findViewById(R.id.btn_play_m1);
        GifImageView progress = (GifImageView) findViewById(R.id.m28_progress_record);
        for (OnViewPagerListioner listioner : listioners) {
            if (listioner != null) listioner.onControl(record, play, progress);
        }
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnViewPagerListioner page = currentPage();
                if (page != null) page.onRecord(record);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnViewPagerListioner page = currentPage();
                if (page != null) page.onPlayBack(play);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showControlBar();
            }
        });
        showControlBar();
    }

    private OnViewPagerListioner currentPage() {
        int i = pager.getCurrentItem();
        return i < pageListioners.size() ? pageListioners.get(i) : null;
    }

    private void showControlBar() {
        findViewById(R.id.m28_bar).setVisibility(currentPage() instanceof QuesTypeM28Holder ? View.VISIBLE : View.GONE);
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
