package com.valrelio.sysclearning.module.workbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

/**
 * Title list of the workbook (index 1 of WorkBookActivityRenJiao): first-level titles with their
 * secondaries, read from the activity's parsed config.
 */
public class WorkBookListTitleFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener {

    @InV(id = R.id.ib_exercise_back)
    ImageButton ib_exercise_back;
    @InV(id = R.id.elv_workbook_title)
    ExpandableListView listView;

    WorkBookActivityRenJiao workBookActivity;
    WorkBookListTitleAdapterRenJiao adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be WorkBookActivityRenJiao or this cast throws.
        workBookActivity = (WorkBookActivityRenJiao) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_workbook_list_title_renjiao;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        ib_exercise_back.setOnClickListener(this);
        listView.setGroupIndicator(null);
        // A null list (missing config) shows as no groups.
        adapter = new WorkBookListTitleAdapterRenJiao(workBookActivity, workBookActivity.geteStairs());
        listView.setAdapter(adapter);
        // The group rows take their own clicks, so the list cannot expand them: all start
        // expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_exercise_back) {
            // Same as the back key on this screen.
            workBookActivity.onKeyCaccel();
        }
    }
}
