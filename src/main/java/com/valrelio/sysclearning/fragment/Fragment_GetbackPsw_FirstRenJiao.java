/*
 * First step of password recovery: the user types a phone number and a verification code, requests
 * a code from the server and then has the code checked before moving on. Text watchers feed both
 * fields into setBtnState, which keeps the timer and next-step buttons enabled only while the
 * input passes UtilsRenJiao.checkFormatting. Server replies arrive on the Handler fields: a code
 * request goes to verCodeHandler, which starts a 60 s countdown on the timer button and saves its
 * start time. That saved time lets onCreateView resume the countdown. A passed code check goes to
 * checkVerCodeHandler, which hands number and code to the host activity through ShowNextFragment.
 */
package com.valrelio.sysclearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.MyCountDownTimerRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

public class Fragment_GetbackPsw_FirstRenJiao extends Fragment {
    private EditText et_username;
    private EditText et_verifyCode;
    private Button tv_timer;
    private Button btn_nextStep;
    /**
     * Countdown shown on the timer button; created on the first successful code request, or in
     * onCreateView when a saved countdown is still running, and reassigned by setBtnState on every
     * username edit.
     */
    private MyCountDownTimerRenJiao timer;
    private ShowNextFragment showFragments;

    /**
     * True while a countdown runs; while set, username edits leave the timer button alone, so it
     * stays disabled until timerHandler clears the flag.
     */
    private boolean isCounting;
    /**
     * Results of UtilsRenJiao.checkFormatting for the two fields; the next-step button is enabled
     * only when both are true.
     */
    private boolean isFormatRight_userName = false;
    private boolean isFormatRight_verifyCode = false;
    TextWatcher usernameWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Type 0 selects the username check, which also refreshes the timer button.
            setBtnState(s, 0);
        }
    };

    TextWatcher verifyCodeWacher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,  int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Type 3 only updates the verification-code flag before the next-step button is
            // re-evaluated.
            setBtnState(s, 3);
        }
    };

    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //倒计时UI变化
            if(msg.what == 0){
                // what 0 ends the countdown: clearing isCounting and re-running the username check
                // re-enables the timer button if the current number still passes the format check.
                isCounting = false;
                setBtnState(et_username.getText(), 0);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // extra here.
            return false;
        }
    });

    Handler checkPhoneHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //查询该手机号
            if(msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS){
                //查不到这个手机 android宝宝提示一条用户名为注册的账号
                Toast.makeText(getActivity(), R.string.unreg_username, Toast.LENGTH_SHORT).show();
            }else if(msg.what != ConstantRenJiao.REQUEST_CONNECT_ERROR){
                // Any result other than success or connection error: ask the server to send a code
                // to the typed number, with the reply going to verCodeHandler.
                try {
                    //查到该手机号并且获取验证码
                    JsonObject data = new JsonObject();
                    data.addProperty("TelePhone",et_username.getText().toString());
                    //verCodeHandler 为获取验证码的处理类 并且弹出progressBar
                    new HttpPostRequestRenJiao(getActivity(), "http://learning.example/api/Account/FzSendMessages",data, verCodeHandler,true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                //错误信息
                Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    Handler verCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success the countdown runs from a full 60000 ms in 1000 ms ticks with the button
            // disabled; an existing timer object is reused rather than rebuilt.
            if(msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS){
                //获取验证码
                Toast.makeText(getActivity(), "获取验证码成功",  Toast.LENGTH_SHORT).show();
                //改变UI
                if(timer == null){
                    timer = new MyCountDownTimerRenJiao(tv_timer, 60000L, 1000L, timerHandler);
                }
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
                //记录倒计时 (避免用户退出) -> 记录一个离开的时间，来显示已经过去了多长时间比如，已经过去了10秒，那么显示当前倒计时为：60-10=50秒
                UtilsRenJiao.sharePreSave(getActivity(), "lastTime", String.valueOf(System.currentTimeMillis()));
            }else{
                //错误信息
                Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    Handler checkVerCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = new Bundle();
            // Success passes the typed number and code to the host activity, which shows the next
            // step; failure toasts the server message. Either way the next-step button is enabled
            // again.
            if(msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS){
                //成功跳转UI
                data.putString("username", et_username.getText().toString());
                data.putString("verifyCode", et_verifyCode.getText().toString());
                showFragments.showFragment(data);
            }else{
                Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
            //重新设置btn_nextStep
            btn_nextStep.setEnabled(true);
            return false;
        }
    });


    View.OnClickListener clickListernner = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()){
                    // A code is requested only when the number passed the format check, sent with
                    // Type set to 1; otherwise the wrong-username message is shown.
                    case R.id.tv_timer:
                        //判断手机正确 发送验证码到这个手机
                        if(isFormatRight_userName){
                            //验证码的处理类 并且弹出progressBar
                            JsonObject data = new JsonObject();
                            try {
                                //传参
                                data.addProperty("TelePhone",et_username.getText().toString());
                                data.addProperty("Type", 1);
                                new HttpPostRequestRenJiao(getActivity(), "http://learning.example/api/Account/FzSendMessages",data,verCodeHandler,true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(getActivity(),R.string.wrong_username,Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Posts number and code for the server-side comparison; the reply is handled
                    // by checkVerCodeHandler.
                    case R.id.btn_nextStep:
                        try {
                            //先发送验证码比较的消息
                            JsonObject data = new JsonObject();
                            data.addProperty("TelePhone",et_username.getText().toString());
                            data.addProperty("MessageCode",et_verifyCode.getText().toString());
                            //checkVerCodeHandler 比较验证码
                            new HttpPostRequestRenJiao(getActivity(), "http://learning.example/api/Account/DecidePhoneCode",data,checkVerCodeHandler,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement ShowNextFragment, the cast throws, a message is
            // printed and showFragments stays null.
            showFragments = (ShowNextFragment) activity;
        } catch (Exception e) {
            System.out.println("activity:" + activity.getApplicationInfo().name + "没有实现接口");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_getbackpsw_first,
                container, false);
        et_username =  (EditText) views.findViewById(R.id.et_username);
        et_verifyCode =  (EditText) views.findViewById(R.id.et_verifyCode);
        tv_timer = (Button) views.findViewById(R.id.tv_timer);
        btn_nextStep = (Button) views.findViewById(R.id.btn_nextStep);
        //设置监听
        et_username.addTextChangedListener(usernameWacher);
        et_verifyCode.addTextChangedListener(verifyCodeWacher);
        btn_nextStep.setOnClickListener(clickListernner);
        tv_timer.setOnClickListener(clickListernner);

        //获取记录时间 比如，已经过去了10秒，那么显示当前倒计时为：60-10=50秒
        String lastTime = UtilsRenJiao.sharePreGet(getActivity(), "lastTime");
        if(lastTime != null){
            // Resumes a countdown begun before this view was created: a code sent 10000 ms ago
            // gives intervalTime 10000, so the timer runs the remaining 50000 ms with the button
            // disabled; at 60000 ms or more nothing is restored.
            long intervalTime = System.currentTimeMillis()
                    - (Long.valueOf(UtilsRenJiao.sharePreGet(getActivity(),
                    "lastTime")));
            if(intervalTime < 60000L){
                timer = new MyCountDownTimerRenJiao(tv_timer,
                        60000L - intervalTime, 1000L, timerHandler);
                isCounting = true;
                tv_timer.setEnabled(false);
                timer.start();
            }
        }
        //设置值
        if(getActivity().getIntent().getExtras() != null){
            // Setting the text fires usernameWacher, so the buttons reflect the prefilled number
            // at once; if a countdown was restored above, isCounting keeps the timer button
            // disabled.
            et_username.setText(getActivity().getIntent().getExtras().getString("username"));
        }
        return views;
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void clearVerfyCode(){
        // Clearing the code and disabling next-step means a new code must be typed before another
        // check can be sent.
        et_verifyCode.setText(null);
        btn_nextStep.setEnabled(false);
    }

    //用户名输入状态  type 0:用户名输入 3:验证码输入
    private void setBtnState(Editable s, int type){
        switch (type) {
            case 0:
                timer = new MyCountDownTimerRenJiao(tv_timer, 60000L, 1000L, timerHandler);
                if(timer == null){
                    isCounting = false;
                }
                // The timer button follows the username format only when no countdown runs; during
                // a countdown it keeps its disabled state.
                isFormatRight_userName = UtilsRenJiao.checkFormatting(s.toString(), type);
                if(!isCounting){
                    if(isFormatRight_userName)
                        tv_timer.setEnabled(true);
                    else
                        tv_timer.setEnabled(false);
                }
                break;
            case 3:
                isFormatRight_verifyCode = UtilsRenJiao.checkFormatting(s.toString(), type);
                break;
            default:
                break;
        }
        //下一步按钮状态
        if(isFormatRight_userName && isFormatRight_verifyCode){
            // Both flags are needed, e.g. a valid number with an invalid code leaves next-step
            // disabled.
            btn_nextStep.setEnabled(true);
        }else{
            btn_nextStep.setEnabled(false);
        }
    }

    /**
     * Implemented by the host activity to receive the Bundle holding username and verifyCode and
     * move to the next step.
     */
    public interface ShowNextFragment{
        public void showFragment(Bundle data);
    }
}
