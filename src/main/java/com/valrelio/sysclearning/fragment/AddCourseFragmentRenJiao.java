/*
 * Shows one add-course button with a scale effect. Tapping it stops the button's animation, plays
 * a sound effect and opens the course-selection screen. The data callbacks are empty because this
 * fragment makes no requests.
 */
package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.utils.AnimationUtilRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.ixvolio.syslearning.R;

public class AddCourseFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener {

    private SimpleDraweeView addCorese;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add_course:
                // Clearing the animation first keeps it from running on while the next screen
                // opens.
                v.clearAnimation();
                MediaPlayerUtilRenJiao.play(activity, "soundEffect/add.mp3");
                activity.startActivity(new Intent(activity, SelectCourseActivityRenJiao.class));
                break;
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        addCorese = (SimpleDraweeView) view.findViewById(R.id.ib_add_course);
        // The animation is applied once here and is only cleared by a click.
        AnimationUtilRenJiao.setScale(addCorese);

        addCorese.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_course;
    }
	@Override
	protected void getDataSuccess(Message msg) {
		
	}
	@Override
	protected void getDatafailed(Message msg) {
		
	}
}
