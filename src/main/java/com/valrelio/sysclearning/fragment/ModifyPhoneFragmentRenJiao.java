/*
 * Handles changing the account phone number in two network stages guarded by local format checks.
 * Tapping the timer view validates the number and requests an SMS code. On success, a 60-second
 * countdown starts that keeps the view disabled until a what-0 message re-enables it. Confirm
 * validates the number and code, asks the server to verify the code, and only on success posts the
 * update with the inherited handler. A successful update saves the new TelePhone and tells the
 * host activity to switch to the account-manager view.
 */
package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.MyCountDownTimerRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

/**
 * 文件描述：修改手机号
 */
public class ModifyPhoneFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener {

    private EditText number,code;
    private Button confirm;
    private TextView timer;
    /**
     * A new timer is created after each successful code request. Only the most recent one is kept
     * here for cancelling in onDestroy.
     */
    private MyCountDownTimerRenJiao countDownTimer;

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

    /*倒计时结束handler*/
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message with what 0 re-enables the timer view. Any other message is ignored.
            // Returning false only lets the handler's own empty handleMessage run as well.
            if (msg.what == 0) {
                timer.setEnabled(true);
            }
            return false;
        }
    });

    /*获取验证码网络请求handler*/
    Handler verCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
                Toast_UtilRenJiao.ToastString(activity, "获取验证码成功");
                // The countdown lasts 60000 ms and ticks every 1000 ms, with timerHandler passed
                // in. The view is disabled before start, so no further clicks reach onClick until
                // it is re-enabled, which prevents overlapping code requests.
                countDownTimer = new MyCountDownTimerRenJiao(timer, 60000L, 1000L, timerHandler);
                timer.setEnabled(false);
                countDownTimer.start();
            } else {
                Toast_UtilRenJiao.ToastString(activity, msg.obj + "");
            }
            return false;
        }
    });

    /*验证码校验handler，验证码正确后提交新手机号*/
    Handler checkVerCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
                // The number and code are read from the fields again at this point. If the user
                // edited them after pressing confirm, the newer text is what gets submitted.
                JsonObject data = new JsonObject();
                data.addProperty("UserID", UtilsRenJiao.sharePreGet(activity, "UserID"));
                data.addProperty("TelePhone", number.getText().toString());
                data.addProperty("MessageCode", code.getText().toString());
                new HttpPostRequestRenJiao(activity, ConfigureRenJiao.UpdateUsers, data, handler, true);
            } else {
                Toast_UtilRenJiao.ToastString(activity, msg.obj + "");
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_phone_timer:
                // Type 0 is the phone-number check. An invalid number sends no request and only
                // shows a toast.
                if (UtilsRenJiao.checkFormatting(number.getText().toString(), 0)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("TelePhone", number.getText().toString());
                    new HttpPostRequestRenJiao(activity, ConfigureRenJiao.ModifyPhoneCode, data, verCodeHandler, true);
                } else {
                    Toast_UtilRenJiao.ToastString(activity, "手机号码格式不正确");
                }
                break;
            case R.id.et_modify_phone_confirm:
                // The number is checked first and then the code (type 3). Only the first failing
                // check is reported, and the verification request is sent only when both pass.
                if (!UtilsRenJiao.checkFormatting(number.getText().toString(), 0)) {
                    Toast_UtilRenJiao.ToastString(activity, "手机号码格式不正确");
                } else if (!UtilsRenJiao.checkFormatting(code.getText().toString(), 3)) {
                    Toast_UtilRenJiao.ToastString(activity, "验证码格式不正确");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("TelePhone", number.getText().toString());
                    data.addProperty("MessageCode", code.getText().toString());
                    new HttpPostRequestRenJiao(activity, ConfigureRenJiao.DecidePhoneCode, data, checkVerCodeHandler, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void getDataSuccess(Message msg) {
        Toast_UtilRenJiao.ToastString(activity, "手机号修改成功");
        // The new number is read from the field once more before saving, so it matches what was
        // last posted only if the field was not changed in the meantime.
        UtilsRenJiao.sharePreSave(activity, "TelePhone", number.getText().toString());
        activity.getHandler().sendEmptyMessage(ConstantRenJiao.ACCOUNT_MANAGER_SELECTOR);
    }

    @Override
    protected void getDatafailed(Message msg) {
        Toast_UtilRenJiao.ToastString(activity, msg.obj + "");
    }

    @Override
    public void onDestroy() {
        // Stops a countdown that may still be running, so it does not keep updating the timer view
        // after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
