/*
 * Runs the account registration screen, where the user enters a phone number, a password, its
 * confirmation and a verification code. Every text change, and leaving a field, runs setBtnState,
 * which updates validity flags through UtilsRenJiao.checkFormatting and decides whether the
 * code-request view tv_timer and the register button are enabled. Tapping tv_timer posts the phone
 * number; a successful reply starts a 60-second countdown and saves its start time under
 * "lastTime", so initView can resume it later. The register button posts the username, password
 * and code, and regHandler stores the returned user id.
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

public class RegisterActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener, InputFilter, View.OnFocusChangeListener
{

    private ImageView iv_back;
    private EditText et_username;//账号
    private EditText et_psw;//密码
    private EditText et_confirmPsw;//确认密码
    private EditText et_verifyCode;//验证码
    private TextView tv_timer;//计时器
    private Button btn_register;
    private TextView tv_select;
    private TextView tv_declaration;
    /**
     * These five validity flags and isDecSelected decide the register button's state. The
     * isFormatRight flags change only in setBtnState, while isPhNumAvaliable is also set by
     * onFocusChange and checkHandler.
     */
    private boolean isFormatRight_userName = false;//用户名
    private boolean isPhNumAvaliable = false;// 标记手机号是否可用
    private boolean isFormatRight_psw = false;
    private boolean isFormatRight_pswCon = false;
    private boolean isFormatRight_verifyCode = false;
    /**
     * True from countdown start until timerHandler receives what 0; while true, setBtnState leaves
     * tv_timer untouched so it stays disabled.
     */
    private boolean isCounting;// 标记计时器是否计时中
    /**
     * Starts true, so the agreement counts as accepted until the user taps the check icon.
     */
    private boolean isDecSelected = true;
    private MyCountDownTimerRenJiao timer;
    /**
     * The last phone number accepted as available; the username counts as available only while the
     * field text equals this value.
     */
    private String avaliableNum; // 可用手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_register;
    }

    /**
     * On message what 0 the countdown is treated as over, and the username state is recomputed so
     * tv_timer can be re-enabled if the number is still valid. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    Handler timerHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            if (message.what == 0)
            {
                isCounting = false;
                setBtnState(et_username.getText(), 0);
            }
            return false;
        }
    });

    @Override
    protected void createHandler()
    {

    }

    @Override
    protected void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back_register);
        et_username = (EditText) findViewById(R.id.et_username);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirmPsw = (EditText) findViewById(R.id.et_confirmPsw);
        et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_select = (TextView) findViewById(R.id.tv_icon_select);
        tv_declaration = (TextView) findViewById(R.id.tv_declaration);

        //绑定点击时间
        iv_back.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_timer.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_declaration.setOnClickListener(this);
        //禁止密码框输入空格
        et_psw.setFilters(new InputFilter[]{this});
        et_confirmPsw.setFilters(new InputFilter[]{this});

        //监听文本框输入
        et_username.addTextChangedListener(usernameWacher);
        et_psw.addTextChangedListener(pswWacher);
        et_confirmPsw.addTextChangedListener(pswConWacher);
        et_verifyCode.addTextChangedListener(verifyCodeWacher);
        //监听焦点
        et_username.setOnFocusChangeListener(this);
        et_psw.setOnFocusChangeListener(this);
        et_confirmPsw.setOnFocusChangeListener(this);
        // 计时器防止编辑退出后丢失
        String lastTime = UtilsRenJiao.sharePreGet(RegisterActivityRenJiao.this, "lastTime");
        if (lastTime != null)
        {
            // Example: if the code was sent 20000 ms ago, timerErr is 20000 and a new timer counts
            // down the remaining 40000 ms in 1000 ms ticks.
            long timerErr = System.currentTimeMillis() - Long.valueOf(UtilsRenJiao.sharePreGet(this, "lastTime"));
            // Once 60 s or more have passed, nothing is restarted and tv_timer's state is left to
            // setBtnState.
            if (timerErr < 60000)
            {
                timer = new MyCountDownTimerRenJiao(tv_timer,
                        60000 - timerErr, 1000, timerHandler);
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
            }
        }
    }

    /**
     * Each of the four watchers passes the new text and a flag to setBtnState: 0 for the username,
     * 2 for the password, 4 for the confirmation and 3 for the code.
     */
    TextWatcher usernameWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s, 0);
        }
    };
    TextWatcher pswWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s, 2);
        }
    };
    TextWatcher pswConWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s, 4);
        }
    };
    TextWatcher verifyCodeWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState(s, 3);
        }
    };

    @Override
    protected void onKeyCaccel()
    {
        finish();
    }

    /**
     * 焦点改变
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Checks run only when a field loses focus; gaining focus does nothing.
        if (!hasFocus)
        {
            switch (v.getId())
            {
                case R.id.et_confirmPsw: // 确认密码
                    if (!isFormatRight_pswCon)
                    {
                        Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_psw: // 密码
                    if (!isFormatRight_psw)
                    {
                        Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_username: // 手机号码
                    // A well-formed number is accepted as available without a server reply. It is
                    // recorded in avaliableNum, so any later edit that changes the text clears
                    // availability in setBtnState.
                    if (isFormatRight_userName)
                    {
                        // 检测手机号格式正确，直接设置可用
                        isPhNumAvaliable = true;
                        avaliableNum = et_username.getText().toString();
                        setBtnState(et_username.getText(), 0);
                    } else
                    {
                        Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success, the current username becomes the available number. Otherwise the server message
     * is shown, the login screen opens with the typed number in the "username" extra, and this
     * screen closes.
     */
    Handler checkHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            if (message.what == ConstantRenJiao.REQUEST_POST_SUCCESS)
            {
                isPhNumAvaliable = true;
                avaliableNum = et_username.getText().toString();
            } else
            {
                isPhNumAvaliable = false;
                Toast.makeText(getApplicationContext(), message.obj + "", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegisterActivityRenJiao.this, LoginActivityRenJiao.class);
                intent.putExtra("username", et_username.getText().toString());
                startActivity(intent);
                finish();
            }
            setBtnState(et_username.getText(), 0);
            return false;
        }
    });

    /**
     * 获取验证码返回
     */
    Handler verCodeHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            if (message.what == ConstantRenJiao.REQUEST_POST_SUCCESS)
            {
                Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                // 开始计时器
                timer = new MyCountDownTimerRenJiao(tv_timer,
                        60000, 1000, timerHandler);
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
                // The send time is saved after the timer starts, so initView can resume the
                // remainder if the screen is reopened within 60 s.
                UtilsRenJiao.sharePreSave(RegisterActivityRenJiao.this,
                        "lastTime", String.valueOf(System.currentTimeMillis()));
            } else
            {
                Toast.makeText(getApplicationContext(), message.obj + "", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * 注册返回
     */
    Handler regHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            // On success, message.obj is saved as "userid" and the screen closes; on failure, only
            // the message text is shown and the user stays here.
            if (message.what == ConstantRenJiao.REQUEST_POST_SUCCESS)
            {
                UtilsRenJiao.sharePreSave(RegisterActivityRenJiao.this, "userid", message.obj.toString());
                Toast_UtilRenJiao.ToastString(mContext, "注册成功");
                finish();
            } else
            {
                Toast.makeText(getApplicationContext(), message.obj + "", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.iv_back_register:
                    finish();
                    break;
                case R.id.btn_register://注册  提交手机号---验证码--- 密码- 服务协议同意---提交
                    // Here only the two passwords are compared; the other checks rely on the
                    // button having been enabled by setBtnState or the agreement toggle.
                    if (et_psw.getText().toString().equals(et_confirmPsw.getText().toString()))
                    {
                        JsonObject data = new JsonObject();
                        data.addProperty("UserName", et_username.getText().toString());
                        data.addProperty("PassWord", et_psw.getText().toString());
                        data.addProperty("MessageCode", et_verifyCode.getText().toString());
                        // The request reports its result to regHandler, which decides whether the
                        // screen closes.
                        new HttpPostRequestRenJiao(RegisterActivityRenJiao.this, "https://api.example/api/Account/FZAppRegister", data, regHandler, true);
                    } else
                    {
                        Toast.makeText(getApplicationContext(), R.string.str_psw_diff, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_icon_select: // 勾选协议状态
                    // Unticking always disables the register button.
                    isDecSelected = !isDecSelected;
                    if (isDecSelected)
                    {
                        tv_select.setBackgroundResource(R.drawable.icon_chkselected_true);
                        // Ticking again enables it only when all five flags hold; this path does
                        // not look at isCounting.
                        if (isFormatRight_userName && isPhNumAvaliable && isFormatRight_psw
                                && isFormatRight_pswCon && isFormatRight_verifyCode)
                        {
                            btn_register.setEnabled(true);
                        }
                    } else
                    {
                        tv_select.setBackgroundResource(R.drawable.icon_chkselected_false);
                        btn_register.setEnabled(false);
                    }
                    break;
                case R.id.tv_declaration: // 协议   跳转到协议页面
                    startActivity(new Intent(RegisterActivityRenJiao.this, AgreementActivityRenJiao.class));
                    break;
                case R.id.tv_timer:
                    try
                    {
                        JsonObject data = new JsonObject();
                        // Sends the phone number with Type 0 and routes the reply to
                        // verCodeHandler. tv_timer can only be clicked while setBtnState or the
                        // countdown code leaves it enabled.
                        data.addProperty("TelePhone", et_username.getText().toString());
                        data.addProperty("Type", 0);
                        new HttpPostRequestRenJiao(RegisterActivityRenJiao.this, "http://api.example/api/Account/FzSendMessages", data, verCodeHandler, true);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops pending ticks so they no longer update tv_timer or post to timerHandler. The saved
        // "lastTime" remains, so a new screen can still resume the countdown.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Updates one flag chosen by flag, then recomputes the enabled state of tv_timer and
     * btn_register from all the flags and isCounting.
     */
    private void setBtnState(Editable s, int flag)
    {
        switch (flag)
        {
            case 0:
                // Replaces null with an empty string so equals can be called before any number has
                // been accepted.
                if (avaliableNum == null)
                {
                    avaliableNum = new String();
                }
                if (avaliableNum.equals(et_username.getText().toString()))
                {
                    isPhNumAvaliable = true;
                } else
                {
                    isPhNumAvaliable = false;
                }
                isFormatRight_userName = UtilsRenJiao.checkFormatting(s.toString(), flag);
                break;
            case 2:
                isFormatRight_psw = UtilsRenJiao.checkFormatting(s.toString(), flag);
                break;
            case 3:
                isFormatRight_verifyCode = UtilsRenJiao.checkFormatting(s.toString(), flag);
                break;
            case 4:
                // The confirmation is checked with the password rule (2), not with its own flag
                // value 4.
                isFormatRight_pswCon = UtilsRenJiao.checkFormatting(s.toString(), 2);
                break;
            default:
                break;
        }
        // When no countdown is running, tv_timer is enabled only for a well-formed, available
        // number. The register button is recomputed only in that case; otherwise it keeps its
        // previous state.
        if (!isCounting)
        {
            if (isFormatRight_userName)
            {
                // 手机号空闲检测
                if (isPhNumAvaliable)
                {
                    tv_timer.setEnabled(true);
                    // 其余输入均合格且已勾选协议时可注册
                    if (isFormatRight_psw && isFormatRight_pswCon
                            && isFormatRight_verifyCode && isDecSelected)
                    {
                        btn_register.setEnabled(true);
                    } else
                    {
                        btn_register.setEnabled(false);
                    }
                } else
                {
                    tv_timer.setEnabled(false);
                }
            } else
            {
                tv_timer.setEnabled(false);
            }
        } else
        {
            // During a countdown, tv_timer stays disabled, and the register button depends on
            // availability, the password, confirmation and code flags, and the agreement.
            if (isPhNumAvaliable && isFormatRight_psw
                    && isFormatRight_pswCon && isFormatRight_verifyCode && isDecSelected)
            {
                btn_register.setEnabled(true);
            } else
            {
                btn_register.setEnabled(false);
            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen directly and consumes the event, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 过滤空格、换行及超长输入
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // An insertion is dropped if it contains a space or newline, or if the replaced range ends
        // past index 17. Example: appending to a 17-character password gives dend 17 and is kept
        // (18 characters); appending to 18 characters gives dend 18 and is dropped.
        if (source.toString().contains(" ") || source.toString().contains("\n")
                || (dend > 17)) // 取消输入超过18位
        {
            // Returning "" discards the inserted text, while null keeps the input unchanged.
            return "";
        } else
        {
            return null;
        }
    }

}
