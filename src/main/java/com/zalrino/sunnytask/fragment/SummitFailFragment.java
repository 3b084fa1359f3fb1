/*
 * Two-button fragment shown inside TaskCommonActivityRenJiao. Both buttons remove the fragment
 * tagged "submmitFragment" from the host's fragment manager; the right one then calls the host's
 * SummitHomeWork. The host reference is captured in onCreateView, so onClick relies on the view
 * having been created first.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valrelio.sysclearning.module.assignment.TaskCommonActivityRenJiao;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.ixvolio.syslearning.R;

import xl.kings.gif.ExtGifImageView;

public class SummitFailFragment extends BaseFragment implements MyHandlerCallBack {

    //布局
    private View layout;
    //按钮
    private Button submmit_bt_left;
    private Button submmit_bt_right;

    //上传图片
    public boolean mIsUploading;
    ExtGifImageView gif_upload;

    //文字处理
    SpannableStringBuilder spannableStringBuilder;

    //主页
    TaskCommonActivityRenJiao s_TaskDetailActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container nothing is inflated, so the buttons and the host reference stay unset.
        if (container == null) {
            return null;
        }
        layout = inflater.inflate(R.layout.fragment_submmit_fail, container, false);
        submmit_bt_left = (Button) layout.findViewById(R.id.submmit_bt_left);
        submmit_bt_left.setOnClickListener(this);
        submmit_bt_right = (Button) layout.findViewById(R.id.submmit_bt_right);
        submmit_bt_right.setOnClickListener(this);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        s_TaskDetailActivity = (TaskCommonActivityRenJiao) getActivity();
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submmit_bt_left:
                FragmentManager fm = s_TaskDetailActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The tag must match the one used when the fragment was added, or nothing is
                // removed.
                ft.remove(fm.findFragmentByTag("submmitFragment"));
                ft.commitAllowingStateLoss();
                break;
            case R.id.submmit_bt_right:
                FragmentManager fm1 = s_TaskDetailActivity.getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                ft1.remove(fm1.findFragmentByTag("submmitFragment"));
                ft1.commitAllowingStateLoss();
                // Transactions commit asynchronously, so SummitHomeWork runs before the fragment
                // is actually removed.
                s_TaskDetailActivity.SummitHomeWork();
                break;
        }
    }



    @Override
    public void handleMessage(Message msg) {

    }
}
