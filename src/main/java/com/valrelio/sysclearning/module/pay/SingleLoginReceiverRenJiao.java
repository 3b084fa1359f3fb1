/*
 * Handles two broadcasts about this account's login state. On a relogin broadcast, it removes the
 * saved password, stops HeartIntentService and, if a live activity is in front, shows an
 * undismissable notice whose button opens the login screen. On a reLoginAuto broadcast, it logs in
 * again in the background with the stored user name and password.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.activity.LoginAutoDoRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.service.HeartIntentService;

public class SingleLoginReceiverRenJiao extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //在手机接收到被人挤下的广播后，退出登录，显示相关的消息，并启动重新登录的页面
            String action = intent.getAction();
            // The action string must match exactly, including the doubled dot; any other action is
            // ignored.
            if ("com.peldevia.paypkg.service..relogin".equals(action))//被人挤下后重新登录的跳转
            {
                // Removing the saved password and stopping the heartbeat service happen even when
                // no dialog can be shown.
                UtilsRenJiao.sharePreRemo(context.getApplicationContext(), "PassWord");
                context.stopService(new Intent(context, HeartIntentService.class));
                final Activity currActivity = SysApplicationRenJiao.getInstance().currentActivity();
                // The dialog needs a live activity window, so nothing is shown when the current
                // activity is null, finishing or destroyed.
                if (currActivity != null && !currActivity.isFinishing()
                        &&!currActivity.isDestroyed()) {//当前Activity不为空去跳转
                    AlertDialog.Builder dialog =new AlertDialog.Builder(currActivity);
                    dialog.setCancelable(false);
                    dialog.setMessage("系统检测到您当前的账号在其它设备上登录，您当前的设备已下线。如果这不是您本人操作，请尽快修改密码");
                    dialog.setPositiveButton("我知道了", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            currActivity.startActivity(new Intent(currActivity,
                                    LoginActivityRenJiao.class));
                            // Started after the login activity, so the user lands on the login
                            // screen when the application exits all of its non-login screens.
                            SysApplicationRenJiao.getInstance().exitNotLogin();
                        }
                    });
                    dialog.show();
                }

            }
            else if ("com.peldevia.paypkg.service.reLoginAuto".equals(action))
            {
                String userName = UtilsRenJiao.sharePreGet(context.getApplicationContext(), "UserName");
                String passWord = UtilsRenJiao.sharePreGet(context.getApplicationContext(), "PassWord");
                // The "" + prefix makes each argument a String, so a missing stored value is
                // passed as the text null.
                new LoginAutoDoRenJiao(context.getApplicationContext(), "" + userName, "" + passWord).doAutoLogin();
            }
        }
    }
