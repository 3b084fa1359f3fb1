/*
 * Sends two POST requests keyed by the UserID stored in shared preferences: one expects a
 * GradeJudgeBeanRenJiao result, and one updates the login state and expects a String. Each request
 * builds a TestNetEntity whose JSON body holds only UserID. It runs that entity through a
 * TestNetRecevier with a loading dialog and registers this object as the receiver's listener.
 * onSuccess and onFailed pass each result unchanged to the listener given through setListener,
 * which is read only when a callback fires. If no listener is set, results are dropped. The url
 * argument tells the two requests apart.
 */
package com.valrelio.sysclearning.module.mgrade.net;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.module.mgrade.entity.GradeJudgeBeanRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

public class GradeActionDoRenJiao implements NetSuccessFailedListener {

    Activity rootaActivity;
    NetSuccessFailedListener listener;

    public GradeActionDoRenJiao(Activity rootaActivity){
        this.rootaActivity=rootaActivity;

    }

    /**
     * Returns this, so construction, listener setup and a request call can be chained.
     */
    public GradeActionDoRenJiao setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * When no UserID is stored, returns without sending anything, so the listener gets no callback
     * at all.
     */
    public void JudgeByUserId(){
        String userID=UtilsRenJiao.sharePreGet(rootaActivity,"UserID");
        if(userID==null)
            return;


        TestNetEntity newEntity=new TestNetEntity("判断角色和是否是第一次进入", "http://service.example/api/BanJiQuan/GetIsLogState","post");
        JsonObject data=new JsonObject();
        data.addProperty("UserID",userID);
        newEntity.setType(GradeJudgeBeanRenJiao.class);
        newEntity.setData(data);
        TestNetRecevier boo=new TestNetRecevier(rootaActivity,newEntity);
        boo.setShowDialog(true);
        boo.setLoadingDialog(new DialogLoadingRenJiao());
        boo.setListener(this);
        boo.run();
    }

    /**
     * Same flow as JudgeByUserId, with a String result type. It also sends nothing when no UserID
     * is stored.
     */
    public void UpdateIsLogStateById(){
        String userID=UtilsRenJiao.sharePreGet(rootaActivity,"UserID");
        if(userID==null)
            return;
        TestNetEntity newEntity=new TestNetEntity("修改用户登录状态", "http://service.example/api/BanJiQuan/UpdateIsLogState","post");
        JsonObject data=new JsonObject();
        data.addProperty("UserID",userID);
        newEntity.setType(String.class);
        newEntity.setData(data);
        TestNetRecevier boo=new TestNetRecevier(rootaActivity,newEntity);
        boo.setShowDialog(true);
        boo.setLoadingDialog(new DialogLoadingRenJiao());
        boo.setListener(this);
        boo.run();
    }


    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if(listener!=null){
            listener.onSuccess(abstractNetRecevier,url,msg);
        }
    }

    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if(listener!=null){
            listener.onFailed(abstractNetRecevier,url,msg);
        }
    }
}
