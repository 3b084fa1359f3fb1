/*
 * A CountDownTimer that writes the remaining whole seconds into a TextView on each tick. When time
 * runs out, it sends an empty message with what 0 to the given Handler and sets the text to a
 * string resource.
 */
package com.valrelio.sysclearning.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

/**
 * 倒计时
 */
public class MyCountDownTimerRenJiao extends CountDownTimer {

    private TextView tv_timer;
    private Handler timerHandler;

    /**
     * @param tv_timer
     * @param totalTimerMills
     * @param countDownIntervalMills
     * @param timerHandler           任务结束发送消息
     */
    public MyCountDownTimerRenJiao(TextView tv_timer, long totalTimerMills, long countDownIntervalMills, Handler timerHandler) {
        super(totalTimerMills, countDownIntervalMills);
        this.tv_timer = tv_timer;
        this.timerHandler=timerHandler;
    }

    @Override
    public void onTick(long millisuntilFinished) {
        // Integer division rounds down, so 4999 ms left shows as 4S.
        tv_timer.setText((millisuntilFinished / 1000) + "S");
    }

    @Override
    public void onFinish() {
        timerHandler.sendEmptyMessage(0);
        tv_timer.setText(R.string.str_getCode_again);
    }
}
