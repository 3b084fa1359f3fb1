/*
 * Shows the spoken-course screen. initParams reads which screen to show from the "index" extra,
 * and initView binds the title bar views and click listeners. onCreate swaps in the web course
 * fragment when the index is 1 and hides the title bar. A debug button toggles the app-wide
 * ConfigureRenJiao.isEDebug flag and mirrors it in its label, though initView keeps that button
 * invisible. The back button and the cancel key both finish the activity.
 */
package com.valrelio.sysclearning.module.film;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

/**
 * 口语课程界面
 */
public class FilmMainActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
    TextView tv_manager;
    /**
     * 标题栏的背景
     */
    PercentRelativeLayout prl_account_manager_top_bar;
    /**
     * 标题文字
     */
    private TextView title;
    /**
     * 标题返回按钮
     */
    private ImageButton ib_account_manager_back;
    /**
     * 标题栏的功能图标
     */
    ImageButton ib_manager;
    /**
     * 调试按钮
     */
    Button edebug;

    /**
     * Screen selector; 1 is the default when the intent has no "index" extra, and it is the only
     * value onCreate acts on.
     */
    public int indexId = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuction_film;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_account_manager_fragment;
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void createHandler() {
    }

    @Override
    protected void initParams() {
        indexId = getIntent().getIntExtra("index", 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on title and the top bar having already been bound by initView before this check
        // runs.
        if (indexId == 1) {
            //口语课程
            FilmContentFragmentRenJiao fragment = new FilmContentFragmentRenJiao();
            switchFragment(fragment);
            HelperUtil.initSetText(title, "口语课程");
            prl_account_manager_top_bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The label is refreshed on each resume because the flag is static and may have changed
        // while another screen was in front.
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
    protected void initView() {
        tv_manager = (TextView) findViewById(R.id.tv_manage);
        ib_manager = (ImageButton) findViewById(R.id.ib_manage);
        prl_account_manager_top_bar = (PercentRelativeLayout) findViewById(R.id.prl_account_manager_top_bar);
        title = (TextView) findViewById(R.id.tv_account_manager_title);
        ib_account_manager_back = (ImageButton) findViewById(R.id.ib_account_manager_back);
        edebug = (Button) findViewById(R.id.edebug);
        edebug.setOnClickListener(this);
        ib_account_manager_back.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        ib_manager.setOnClickListener(this);
        // The debug button is kept invisible, but onResume and onClick still keep its label in
        // step with the flag.
        edebug.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onKeyCaccel() {
        // Routes the cancel key through the back button, so both paths end in finish().
        ib_account_manager_back.performClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 后退按钮
            case R.id.ib_account_manager_back:
                finish();
                break;
            case R.id.edebug:
                // Flips the static flag shared across the app, then relabels the button to offer
                // the opposite action.
                ConfigureRenJiao.isEDebug = !ConfigureRenJiao.isEDebug;
                if (ConfigureRenJiao.isEDebug) {
                    edebug.setText("关闭调试");
                } else {
                    edebug.setText("启动调试");
                }
                break;

        }
    }

}
