/*
 * Hosts the speaking-practice screens. initParams reads the page index, achievement data, selected
 * submodule, item list and module info from the intent. onCreate then shows the main fragment for
 * index 1, or the action fragment for index 2 with a white background and a darker title. For
 * submodule "6003" the item list is first wrapped into a single item, so the pager shows one
 * lesson page. Only the action fragment is kept in a field, and pause, resume and window-focus
 * events are forwarded to it.
 */
package com.valrelio.sysclearning.module.speak;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

/**
 * <pre>
 *      @describe:发音主界面
 * </pre>
 */

public class SpeakMainActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
    /**
     * 1 selects the main fragment and 2 the action fragment; the value comes from the intent's
     * "index" extra and defaults to 1.
     */
    public int indexId = 1;
    GetListenSpeakListEntityData mGetListenSpeakListEntityData;
    GetListenSpeakAchievementEntityData mGetListenSpeakAchievementEntityData;
    GetListenSpeakAchievementEntityDataSubModules subModules;
    ModularInforRenJiao mModularInfor;
    /**
     * Set only for index 2. The index-1 fragment is a local variable in onCreate, so the lifecycle
     * forwarding and getSpeakActionFragment see null in that case.
     */
    SpeakActionFragmentRenJiao fragment;
    private PercentRelativeLayout rootView;
    private ImageButton back;
    private TextView title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuction_speak;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_account_manager_fragment;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mModularInfor, title, back and rootView are assigned only in initParams and initView, so
        // both must have run before this point. Without module info a toast is shown and no
        // fragment is switched in.
        if (mModularInfor != null) {
            if (indexId == 1) {
                SpeakMainFragmentRenJiao fragment = new SpeakMainFragmentRenJiao();
                switchFragment(fragment);
                HelperUtil.initSetText(title, UtilsRenJiao.organizeTitle2(mModularInfor.getFirstTitle(), mModularInfor.getSecondTitle()));
            } else if (indexId == 2) {
                fragment = new SpeakActionFragmentRenJiao();
                switchFragment(fragment);
                HelperUtil.initSetText(title, UtilsRenJiao.organizeTitle2(mModularInfor.getFirstTitle(), mModularInfor.getSecondTitle()));
                title.setTextColor(Color.parseColor("#5e5050"));
                back.setBackgroundResource(R.drawable.icon_back_default_frayback);
                rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有选中模块信息", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when no action fragment exists or when it is detached.
        if (fragment != null && !fragment.isDetached()) {
            fragment.onPauseProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null && !fragment.isDetached()) {
            fragment.onResumeProgress();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (fragment != null && !fragment.isDetached()) {
            fragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void initView() {
        rootView = (PercentRelativeLayout) findViewById(com.peldevia.paypkg.R.id.rootView);
        back = (ImageButton) findViewById(R.id.ib_account_manager_back);
        title = (TextView) findViewById(R.id.tv_account_manager_title);
        back.setOnClickListener(this);
    }

    @Override
    protected void onKeyCaccel() {
        // Routes the cancel key through the back button, so it behaves like a tap and finishes the
        // activity.
        back.performClick();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_account_manager_back) {
            finish();
        }
    }

    @Override
    protected void createHandler() {

    }

    @Override
    protected void initParams() {
        indexId = getIntent().getIntExtra("index", 1);
        mGetListenSpeakAchievementEntityData = (GetListenSpeakAchievementEntityData) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName());
        subModules = (GetListenSpeakAchievementEntityDataSubModules) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
        mGetListenSpeakListEntityData = (GetListenSpeakListEntityData) getIntent().getSerializableExtra(GetListenSpeakListEntityData.class.getCanonicalName());
        // Example: for "6003" with 8 items, List becomes one wrapper whose own List holds the 8
        // originals, and the adapter then builds a single lesson page from it.
        if (subModules != null && "6003".equals(subModules.SecondModuleID)) {
            ArrayList<GetListenSpeakListEntityDataList> orginNew = new ArrayList<GetListenSpeakListEntityDataList>();
            ArrayList<GetListenSpeakListEntityDataList> orgin = mGetListenSpeakListEntityData.List;
            GetListenSpeakListEntityDataList dlsc = new GetListenSpeakListEntityDataList();
            dlsc.List = orgin;
            orginNew.add(dlsc);
            mGetListenSpeakListEntityData.List = orginNew;
        }
        mModularInfor = (ModularInforRenJiao) getIntent().getSerializableExtra(ModularInforRenJiao.class.getCanonicalName());
    }

    public GetListenSpeakListEntityData getmGetListenSpeakListEntityData() {
        return mGetListenSpeakListEntityData;
    }

    public GetListenSpeakAchievementEntityData getmGetListenSpeakAchievementEntityData() {
        return mGetListenSpeakAchievementEntityData;
    }

    public GetListenSpeakAchievementEntityDataSubModules getmGetListenSpeakAchievementEntityDataSubModules() {
        return subModules;
    }

    public void setmGetListenSpeakAchievementEntityDataSubModules(GetListenSpeakAchievementEntityDataSubModules mGetListenSpeakAchievementEntityDataSubModules) {
        // Replaces the submodule that the getter returns. initParams has already used the original
        // for the "6003" wrapping, and this setter does not redo that step.
        subModules = mGetListenSpeakAchievementEntityDataSubModules;
    }

    public ModularInforRenJiao getmModularInfor() {
        return mModularInfor;
    }

    /**
     * Null unless the activity opened with index 2; SpeakActionWordViewRenJiao calls this to stop
     * the fragment's related audio when a word is played.
     */
    public SpeakActionFragmentRenJiao getSpeakActionFragment() {
        return fragment;
    }

}
