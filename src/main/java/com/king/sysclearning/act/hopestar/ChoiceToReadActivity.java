/*
 * Hosts one of four reading fragments, chosen by the "index" intent extra. It keeps the essay
 * detail and result list passed in the intent so the fragments can read them through the getters.
 * Only the HopeStartActionFragment instance is kept in the fragment field. Pause, resume and
 * window-focus changes are forwarded to it while it is set and attached, and resetFragmentNUll
 * lets it drop that link.
 */
package com.king.sysclearning.act.hopestar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.entity.EssayResultEntity;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class ChoiceToReadActivity extends BaseFragmentActivityRenJiao implements View.OnClickListener {
    private PercentRelativeLayout rootView;
    EssayDetailEntity essayDetailEntity;
    ArrayList<EssayResultEntity> essayResultEntity;
    HopeStartActionFragment fragment;


    /**
     * Defaults to 4, which shows InteractiveJSFragment when no index extra is given.
     */
    public int indexId = 4;

    @Override
    protected int getContentViewId() {
        return R.layout.act_activity_hopestar_choice_text_read;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_hopestair_fragment;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initParams() {
        // Reads the screen index and two serializable extras keyed by the entity classes'
        // canonical names; missing extras leave the entities null.
        indexId = getIntent().getIntExtra("index", 4);
        essayDetailEntity = (EssayDetailEntity) getIntent().getSerializableExtra(EssayDetailEntity.class.getCanonicalName());
        essayResultEntity=(ArrayList) getIntent().getSerializableExtra(EssayResultEntity.class.getCanonicalName());
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch reads indexId after super.onCreate. Index 1 shows ChoiceToReadFragment, 2
        // GetScoreFragment, 3 HopeStartActionFragment and 4 InteractiveJSFragment; any other value
        // shows no fragment. Only case 3 stores into the field, so the lifecycle forwarding below
        // applies to that fragment.
        if (indexId == 1) {
            ChoiceToReadFragment choiceToReadFragment = new ChoiceToReadFragment();
            switchFragment(choiceToReadFragment);
        } else if (indexId == 2) {
            GetScoreFragment getScoreFragment = new GetScoreFragment();
            switchFragment(getScoreFragment);
        } else if (indexId == 3) {
            fragment = new HopeStartActionFragment();
            switchFragment(fragment);
        } else if (indexId == 4) {
            InteractiveJSFragment fragment = new InteractiveJSFragment();
            switchFragment(fragment);
        }
    }

    @Override
    protected void initView() {
        rootView = (PercentRelativeLayout) findViewById(com.peldevia.paypkg.R.id.rootView);

    }


    @Override
    protected void createHandler() {
    }


    @Override
    protected void onKeyCaccel() {
        finish();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_account_manager_back) {
            finish();
        }
    }

    public EssayDetailEntity getEssayDetailEntity() {
        return essayDetailEntity;
    }

    public ArrayList<EssayResultEntity>  getEssayResultEntity() {
        return essayResultEntity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null and isDetached checks keep progress calls away from a fragment that was cleared
        // or is no longer attached.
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

    /**
     * Lets the hosted fragment clear the reference, which stops further pause, resume and focus
     * forwarding to it.
     */
    public void resetFragmentNUll() {
        fragment = null;
    }
}
