/*
 * Splash screen that runs an update check and then opens either the main screen or the login
 * screen. onCreate records the launch time and calls queryUserCombo, which queries purchases when
 * a user ID is stored and then starts the update check. The update check reports back through
 * handler. Each handled message builds a TimerTask and schedules it so that navigation happens no
 * earlier than delayTime ms after launch. createTask and scheduleTask replace any earlier task and
 * timer, and onDestroy cancels both.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.module.pay.net.OnAuthorityInterfaceRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.Update_AppRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivityRenJiao extends Activity {

    private SimpleDraweeView topImg, bottomImg;
    private TimerTask task;
    private Timer launchTimer;

    private long exitTime = 0;
    /**
     * Launch timestamp in ms; every delay is computed as the time remaining from this point.
     */
    private long currTime;

    private boolean isBackEnable;

    /**
     * After a -100 message, later -100 messages show the network toast; a 0 message clears it
     * again.
     */
    private boolean showToast = false;
    /**
     * Minimum time the splash stays visible, in milliseconds.
     */
    private int delayTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch on top of an existing task closes itself instead of opening a second entry
        if (!this.isTaskRoot()) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SysApplicationRenJiao.getInstance().addActivity(this);
            setContentView(R.layout.activity_launch);
            initView();
            currTime = System.currentTimeMillis();
            queryUserCombo();
        }
    }
    private void queryUserCombo() {
        String UserID = UtilsRenJiao.sharePreGet(LaunchActivityRenJiao.this, "UserID");
        // Success, failure and the no-user case all construct the update checker, so the check
        // runs on each launch path.
        if (UserID != null) {
            PayActionDoRenJiao pdoBusiness = new PayActionDoRenJiao(LaunchActivityRenJiao.this);
            pdoBusiness.doQueryUserCombo(new OnAuthorityInterfaceRenJiao() {
                @Override
                public void onNetSuccess(ArrayList<PurchaseInfoRenJiao> object) {
                    if (object != null) {
                        Log.i("queryUserCombo", "UserCombo: " + object.toString());
                    }
                    new Update_AppRenJiao(LaunchActivityRenJiao.this, false, false, handler);
                }

                @Override
                public void onNetFailed() {
                    new Update_AppRenJiao(LaunchActivityRenJiao.this, false, false, handler);
                }
            });
        } else {
            new Update_AppRenJiao(LaunchActivityRenJiao.this, false, false, handler);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        SimpleDraweeView iv_launch_img = (SimpleDraweeView) findViewById(R.id.iv_launch_img);
        // The launch image is chosen by ConfigureRenJiao.AppID; an ID matching none of these keeps
        // the layout's default background.
        if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_1")) {
            iv_launch_img.setBackgroundResource(R.drawable.img_activity_launch);
        } else if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_2")) {
            iv_launch_img.setBackgroundResource(R.drawable.lauching_rjxmb);
        } else if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_3")) {
            iv_launch_img.setBackgroundResource(R.drawable.lauching_rjxqd);
        } else if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_4")) {
            iv_launch_img.setBackgroundResource(R.drawable.lauching_rjjt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending navigation so the task cannot open a screen after this activity is
        // gone.
        if (task != null) {
            task.cancel();
        }
        if (launchTimer != null) {
            launchTimer.cancel();
        }
    }

    /** Runs the task after the delay on a new timer; the earlier timer is cancelled. */
    private void scheduleTask(long delay) {
        if (launchTimer != null) {
            launchTimer.cancel();
        }
        launchTimer = new Timer();
        // Timer.schedule rejects a TimerTask that was already scheduled or cancelled, so
        // createTask must build a fresh task before each call.
        launchTimer.schedule(task, delay);
    }

    private void createTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                startActivity();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press returns false, so it is left unconsumed; every other key event is
        // consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return true;
    }

    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isBackEnable = false;
                    showToast = false;
                    // Navigation is scheduled only when arg1 is -1; any other value leaves no task
                    // pending.
                    if (msg.arg1 == -1) {
                        createTask();
                        // Remaining delay: 800 ms elapsed gives 1200 ms; 2500 ms elapsed exceeds
                        // delayTime and gives 0.
                        int delta = (int) (System.currentTimeMillis() - currTime);
                        if (delta > delayTime) {
                            delta = 0;
                        } else {
                            delta = delayTime - delta;
                        }
                        scheduleTask(delta);
                    }
                    break;
                case -100:
                    // The first -100 message shows no toast because showToast starts false; it
                    // only takes effect on the next message.
                    if (showToast) {
                        Toast.makeText(getApplicationContext(), R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
                    }
                    createTask();
                    int delta = (int) (System.currentTimeMillis() - currTime);
                    if (delta > delayTime) {
                        delta = 0;
                    } else {
                        delta = delayTime - delta;
                    }
                    scheduleTask(delta);
                    showToast = true;
                    break;
                default:
                    createTask();
                    // Like the other branches, this delays by the time remaining. So 500 ms after
                    // launch, it waits another 1500 ms.
                    scheduleTask(Math.max(0L, delayTime - (System.currentTimeMillis() - currTime)));
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    private void startActivity() {
        String username = UtilsRenJiao.sharePreGet(getApplicationContext(), "UserName");
        UtilsRenJiao.sharePreGet(getApplicationContext(), "UserNum");
        String psw = UtilsRenJiao.sharePreGet(getApplicationContext(), "PassWord");

        // Opens the main screen only when both a user name and a password are stored; otherwise it
        // opens login.
        if (psw != null && username != null) {
            Intent intent = new Intent();
            intent.setClass(LaunchActivityRenJiao.this, MainActivityRenJiao.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivityRenJiao.class));
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
