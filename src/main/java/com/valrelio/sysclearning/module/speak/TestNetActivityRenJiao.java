/*
 * Hosts one of two fragments in a frame with a back button, chosen by the "index" intent extra: 1
 * gives the test fragment and 2 gives the result fragment. Both fragments receive the activity's
 * intent extras as their arguments.
 */
package com.valrelio.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.ixvolio.syslearning.R;

public class TestNetActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
    private ImageButton back;
    private TextView title;
    /**
     * Defaults to 1 and is replaced by the "index" extra only when initFragment runs.
     */
    public int indexId = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_test_net;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_account_manager_fragment;
    }

    @Override
    protected void initFragment() {
        initIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is chosen from indexId as it stands after super.onCreate returns. A value
        // other than 1 or 2 adds no fragment.
        if (indexId == 1) {
            TestNetFragmentRenJiao fragment = new TestNetFragmentRenJiao();
            fragment.setArguments(getIntent().getExtras());
            switchFragment(fragment);
        } else if (indexId == 2) {
            TestNetResultFragmentRenJiao fragment = new TestNetResultFragmentRenJiao();
            fragment.setArguments(getIntent().getExtras());
            switchFragment(fragment);
        }


    }

    @Override
    protected void initView() {
        back = (ImageButton) findViewById(R.id.ib_account_manager_back);
        title = (TextView) findViewById(R.id.tv_account_manager_title);

        back.setOnClickListener(this);
    }

    /**
     * Key cancel goes through the back button's click handler, which finishes the activity.
     */
    @Override
    protected void onKeyCaccel() {
        back.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_account_manager_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void createHandler() {

    }

    private void initIndex() {
        indexId = getIntent().getIntExtra("index", 1);
    }

}
