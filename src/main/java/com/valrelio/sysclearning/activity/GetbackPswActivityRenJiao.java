/*
 * Runs a password-reset form with four fields: phone number, new password, confirmation and SMS
 * code. Each text watcher revalidates one field through setBtnState, which stores a per-field
 * validity flag and then enables either the get-code button or the submit button. Which button it
 * enables depends on whether a code cooldown is running. A successful code request starts a
 * 60-second countdown and saves its start time in shared preferences, so reopening the screen
 * resumes the remaining wait. Submitting posts the phone, password and code. On success the
 * returned value is stored under "userid" and the screen closes.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.MyCountDownTimerRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

public class GetbackPswActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener,
        InputFilter,View.OnFocusChangeListener{

    private ImageView iv_back;//返回按钮
    private EditText et_username,et_psw,et_confirmPsw,et_verifyCode; //用户名，密码，确认密码，验证码
    private TextView tv_timer,tv_select,tv_declaration;    //定时器，确认框，声明文本
    private Button btn_register;//注册键

    /**
     * Validity flags written only by setBtnState, or by reading isDecSelected alongside them in
     * onClick. Each starts false until its field has been edited.
     */
    private boolean isFormatRight_userName = false;
    private boolean isFormatRight_psw = false;
    private boolean isFormatRight_pswCon = false;
    private boolean isFormatRight_verifyCode = false;
    /**
     * Tracks the declaration checkbox. It starts checked, so the submit button does not wait on a
     * first tap.
     */
    private boolean isDecSelected = true;

    private String avaliableNum;
    /**
     * True while a cooldown countdown drives tv_timer. It switches setBtnState from gating the
     * get-code button to gating the submit button.
     */
    private boolean isCounting;

    /**
     * Holds the running countdown so a new request or onDestroy can cancel it. Stays null if no
     * countdown was started.
     */
    private MyCountDownTimerRenJiao timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer = null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_getbackpsw;
    }

    @Override
    protected void createHandler() {
    }


    @Override
    protected void initView() {
        /*初始化控件*/
        iv_back = (ImageView) findViewById(R.id.iv_back_register);
        et_username = (EditText) findViewById(R.id.et_username);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirmPsw = (EditText) findViewById(R.id.et_confirmPsw);
        et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_select = (TextView)findViewById(R.id.tv_icon_select);
        tv_declaration = (TextView)findViewById(R.id.tv_declaration);


        /*设置监听器*/
        iv_back.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_timer.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);

        /*设置密码过滤条件*/
        et_psw.setFilters(new InputFilter[]{this});
        et_confirmPsw.setFilters(new InputFilter[]{this});

        /*设置账号监听*/
        et_username.addTextChangedListener(usernameWacher);
        /*设置密码监听*/
        et_psw.addTextChangedListener(pswWacher);
        /*设置再次填写密码监听*/
        et_confirmPsw.addTextChangedListener(pswConWacher);
        et_verifyCode.addTextChangedListener(verifyCodeWacher);

        /*设置焦点变化监听*/
        et_username.setOnFocusChangeListener(this);
        et_psw.setOnFocusChangeListener(this);
        et_confirmPsw.setOnFocusChangeListener(this);

        /*读取上次获取验证码时间*/
        String lastTime = UtilsRenJiao.sharePreGet(this, "lastTime");
        if (lastTime != null) {
            /*计算间隔时间*/
            long intervalTime = (System.currentTimeMillis() - Long.valueOf(UtilsRenJiao.sharePreGet(this, "lastTime")));
            // Resumes only the remaining part of the 60-second wait. For example, if the request
            // was 20,000 ms ago, the timer runs 40,000 ms more, ticking every 1,000 ms. If 60,000
            // ms or more have passed, the button is left to setBtnState.
            if (intervalTime < 1000 * 60) {
                timer = new MyCountDownTimerRenJiao(tv_timer, 1000 * 60 - intervalTime, 1000, timerHandler);
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
            }
        }
    }

    /*倒计时结束handler*/
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message with what == 0 ends the cooldown: it clears isCounting, then revalidates
            // the username so the get-code button can be re-enabled.
            if (msg.what == 0) {
                isCounting = false;
                setBtnState(et_username.getText(),0);
            }

            return false;
        }
    });

    /*账号输入监听器*/
    TextWatcher usernameWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s,0);
        }
    };

    /*密码输入监听器*/
    TextWatcher pswWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s,2);
        }
    };

    /*确认密码输入监听器*/
    TextWatcher pswConWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s,4);
        }
    };

    /*验证码输入监听器*/
    TextWatcher verifyCodeWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s,3);
        }
    };

    /*获取验证码网络请求handler*/
    Handler verCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success, any earlier countdown is cancelled before a fresh 60-second one starts,
            // so two timers never update tv_timer at once. The start time is then saved for the
            // resume logic in initView. On failure, msg.obj is shown as the error text.
            if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
                Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                if (timer != null) {
                    timer.cancel();
                }
                timer = new MyCountDownTimerRenJiao(tv_timer, 1000 * 60, 1000, timerHandler);
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
                UtilsRenJiao.sharePreSave(GetbackPswActivityRenJiao.this, "lastTime", String.valueOf(System.currentTimeMillis()));
            } else {
                Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when a field loses focus, and only warns through a toast. The flag itself
        // is kept current by the text watchers.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.et_username:
                    if (!isFormatRight_userName) {
                        Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_psw:
                    if (!isFormatRight_psw) {
                        Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_confirmPsw:
                    if (!isFormatRight_pswCon) {
                        Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_back_register:
                    finish();
                    break;
                
                case R.id.tv_icon_select:
                    // Checking the box re-enables submit only if all four flags are true. Unlike
                    // setBtnState, this check also requires a valid username. Unchecking always
                    // disables submit.
                    isDecSelected = !isDecSelected;
                    if (isDecSelected) {
                        tv_select.setBackgroundResource(R.drawable.icon_chkselected_true);
                        if (isFormatRight_userName && isFormatRight_psw && isFormatRight_pswCon && isFormatRight_verifyCode) {
                            btn_register.setEnabled(true);
                        }

                    } else {
                        tv_select.setBackgroundResource(R.drawable.icon_chkselected_false);
                        btn_register.setEnabled(false);
                    }
                    break;
                case R.id.tv_timer:
                    try {
                        // Requests an SMS code for the typed phone number with Type "1". The reply
                        // goes to verCodeHandler, which starts the cooldown.
                        JsonObject json1 = new JsonObject();
                        json1.addProperty("Type", "1");
                        json1.addProperty("TelePhone", et_username.getText().toString());
                        new HttpPostRequestRenJiao(this, "http://app.example/api/Account/FzSendMessages", json1, verCodeHandler, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_register:
                    // The two passwords must match exactly before anything is sent. Otherwise the
                    // mismatch string is shown and no request is made.
                    if (et_psw.getText().toString().equals(et_confirmPsw.getText().toString())) {
                        JsonObject json2 = new JsonObject();
                        json2.addProperty("TelePhone", et_username.getText().toString());
                        json2.addProperty("PassWord", et_psw.getText().toString());
                        json2.addProperty("MessageCode", et_verifyCode.getText().toString());
                        new HttpPostRequestRenJiao(this, "http://app.example/api/Account/FZAppResetPassWord", json2, regHandler, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.str_psw_diff, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_declaration:
                    Intent i = new Intent(this, AgreementActivityRenJiao.class);
                    startActivity(i);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, msg.obj is stored as the "userid" preference before the screen closes. On
     * failure, msg.obj is shown as the error text.
     */
    Handler regHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
                UtilsRenJiao.sharePreSave(GetbackPswActivityRenJiao.this, "userid", msg.obj.toString());
                Toast_UtilRenJiao.ToastString(mContext, "重置成功");
                finish();
            } else {
                Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });


    /**
     * The flag selects the field: 0 is the username, 2 the password, 3 the code and 4 the
     * confirmation. The confirmation is checked with format 2, the same rule as the password, not
     * compared with it. Here the username check uses format 0.
     */
    private void setBtnState(Editable s,int flag){
        switch (flag){
            case 0:
                if (avaliableNum == null) {
                    avaliableNum = new String();
                }
                isFormatRight_userName = UtilsRenJiao.checkFormatting(s.toString(), 0);
                break;
            case 2:
                isFormatRight_psw = UtilsRenJiao.checkFormatting(s.toString(), flag);
                break;
            case 3:
                isFormatRight_verifyCode=UtilsRenJiao.checkFormatting(s.toString(),flag);
                break;
            case 4:
                isFormatRight_pswCon = UtilsRenJiao.checkFormatting(s.toString(), 2);
                break;
        }

        // Outside a cooldown, only the get-code button is updated: it needs a valid username,
        // password and confirmation, but not the code. During a cooldown, only the submit button
        // is updated: it needs a valid password, confirmation and code plus the checked
        // declaration, and the username flag is not consulted.
        if (!isCounting) {
            if (isFormatRight_userName && isFormatRight_pswCon && isFormatRight_psw) {
                tv_timer.setEnabled(true);
            } else {
                tv_timer.setEnabled(false);
            }

        } else {
            Log.e("", "" + isFormatRight_psw + isFormatRight_pswCon + isFormatRight_verifyCode + isDecSelected);
            if (isFormatRight_psw && isFormatRight_pswCon && isFormatRight_verifyCode && isDecSelected) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*密码输入过滤，这里阻止空格、换行和超长输入*/
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the inserted text, and returning null accepts it. Any insert
        // containing a space or newline is refused. So is any edit whose replaced range ends past
        // index 17. Typing at the end, the 18th character arrives with dend == 17 and is kept, and
        // the 19th arrives with dend == 18 and is dropped, so typed passwords stop at 18
        // characters.
        if ((source.toString().contains(" ") || source.toString().contains("\n")) || (dend > 17)) {
            return "";
        }
        return null;
    }


    @Override
    protected void onKeyCaccel() {
        finish();
    }

    @Override
    protected void onPause() {
        // When no countdown was ever created, a what == 0 message is sent so timerHandler clears
        // isCounting and revalidates before pausing.
        if (timer == null) {
            timerHandler.sendEmptyMessage(0);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops updating tv_timer after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
