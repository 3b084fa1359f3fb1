/*
 * Logs in with a given user name and password without any screen, and saves the returned profile
 * to shared preferences. The constructor builds the Handler, so doAutoLogin can be called right
 * after construction. An error reply, an unparsable body or a null parse result each end in
 * doError, which broadcasts a relogin intent.
 */
package com.valrelio.sysclearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.bean.UserInforRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.json.JSONObject;

public class LoginAutoDoRenJiao {

    Context context;
    String et_username;
    String et_psw;
    Handler handler;

    public LoginAutoDoRenJiao(Context context,String username, String psw) {
        super();
        this.context = context;
        et_username = username;
        et_psw = psw;
        createHandler();
    }

    public void doAutoLogin(){

        // Unlike the login screen, this body carries no EquipmentID, DeviceType or IPAddress.
        JsonObject data = new JsonObject();
        data.addProperty("UserName", et_username);
        data.addProperty("PassWord", et_psw);
        data.addProperty("MachineCode", "1234455");
        data.addProperty("MachineModel", "Android");
        data.addProperty("IsEnableOss", 1);
        new HttpPostRequestRenJiao(context, "https://api.learning.example/api/Account/FZAppLogin", data, handler,false);
    }

    protected void createHandler() {
        // Bound to the main looper, so replies are handled on the main thread whichever thread
        // built this object.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS){
                    try {
                        JSONObject responseData = new JSONObject("" + msg.obj);
                        UserInforRenJiao userInfor = new Gson().fromJson(responseData.toString(), UserInforRenJiao.class);
                        if (userInfor != null) {
                            // These are the same keys the login screen saves, except TrueName,
                            // which is not stored here.
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "ClassNum", userInfor.getClassNum());
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "UserName",et_username);
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "PassWord",et_psw);
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "UserID", userInfor.getUserID());
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "TelePhone", userInfor.getTelePhone());
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "NickName", userInfor.getNickName());
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "UserImage", userInfor.getUserImage());
                            UtilsRenJiao.sharePreSave(context.getApplicationContext(), "UserNum", userInfor.getUserNum());
                        }else{
                            doError();
                        }
                    } catch (Exception e) {
                        doError();
                    }
                } else {
                    doError();
                }
                return false;
            }
        });
    }
    // 自动登录失败时广播通知重新登录
    protected void doError(){
        // Any receiver registered for this action string gets the relogin notice; nothing is sent
        // back to the caller.
        context.sendBroadcast(new Intent("com.peldevia.paypkg.service..relogin"));
    }
}
