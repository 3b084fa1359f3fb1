package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

/**
 * 文件描述：修改手机号
 */
public class ModifyPhoneFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener {

    private EditText number,code;
    private Button confirm;
    private TextView timer;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        number = (EditText) view.findViewById(R.id.et_modify_phone_number);
        code = (EditText) view.findViewById(R.id.et_modify_phone_code);
        timer = (TextView) view.findViewById(R.id.tv_modify_phone_timer);
        confirm = (Button) view.findViewById(R.id.et_modify_phone_confirm);
        timer.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }
}
