/*
 * Sends the activity's network requests and routes their results. Each request method reads the
 * stored UserID and returns without any request or callback when it is absent. Otherwise it builds
 * a TestNetEntity with a description, endpoint, HTTP mode and response type, then runs a
 * TestNetRecevier with this object as listener. Responses reach onSuccess and onFailed. These
 * forward to the external listener when one is set; otherwise they handle only the score-list and
 * article-detail endpoints, by opening ChoiceToReadActivity with index 2 or 3.
 */
package com.king.sysclearning.act.hopestar.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.act.hopestar.ChoiceToReadActivity;
import com.king.sysclearning.act.hopestar.entity.EssayBean;
import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.entity.EssayResultEntity;
import com.king.sysclearning.act.hopestar.entity.TaskIdEntity;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.OssResultEntity;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.io.File;
import java.util.ArrayList;

public class HopeStarActionDo implements NetSuccessFailedListener
               {
	/**
	 * Used for preference reads, dialogs and starting activities; onSuccess may finish it.
	 */
	Activity                   rootActivity;
    /**
     * This is read when a response arrives rather than when the request starts, so setting it any
     * time before the callback takes effect.
     */
    NetSuccessFailedListener listener;
    public HopeStarActionDo(Activity rootActivity) {
		this.rootActivity = rootActivity;
	}

    /**
     * Returns this so it can be chained directly after the constructor.
     */
    public HopeStarActionDo setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Delegates with shouldFinish false, so the calling activity stays open under the detail
     * screen.
     */
    public void GetArticleById(String SubjectId){
              GetArticleById(SubjectId,false);
	}

    public void GetArticleById(String SubjectId,Boolean shouldFinish) {
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("获取选择的题目信息",
                                                        "http://learning.example/api/api/HopeChina/GetArticleById",
                                                        "post");
            JsonObject data = new JsonObject();
            data.addProperty("userid", userID);
            data.addProperty("Articleid", SubjectId);
            // onSuccess parses the body with whatever type is set here, so changing it changes the
            // extra's type.
            newEntity.setType(EssayDetailEntity.class);
            newEntity.setData(data);
            TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity);
            boo.setMonitor(false, "act/hopestar/GetArticleById.json");
            boo.setShowDialog(true);
            boo.setLoadingDialog(new DialogLoadingRenJiao());
            boo.setListener(this);
            // read back in onSuccess to decide whether the current activity is closed
            boo.setObj(shouldFinish);
            boo.run();
        }
    }

    /**
     * Score and RecordUrl travel as strings. With no external listener, a success for this URL
     * matches neither branch in onSuccess and does nothing.
     */
    public void doSetScoreByUserId(String SubjectId,String TaskId,String Score,String RecordUrl){
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("上传每一遍的结果",
                                                        "http://learning.example/api/api/HopeChina/SetScoreByUserId",
                                                        "post");
            JsonObject data = new JsonObject();
            data.addProperty("Userid", userID);
            // String concatenation turns a null SubjectId into the text "null" rather than
            // omitting the key.
            data.addProperty("Articleid", "" + SubjectId);
            // With a null or empty TaskId only Userid and Articleid are sent; ID, Score and
            // Filepath are added only when a task id is present.
            if (TaskId==null||"".equals(TaskId)){
            }else{
            data.addProperty("ID",TaskId);
            data.addProperty("Score",Score);
            data.addProperty("Filepath",RecordUrl);
            }
            newEntity.setType(TaskIdEntity.class);
            newEntity.setData(data);
            TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity);
            boo.setMonitor(false, "act/hopestar/SetScoreByUserId.json");
            boo.setShowDialog(false);
            boo.setLoadingDialog(new DialogLoadingRenJiao());
            boo.setListener(this);
            boo.run();
        }
    }

    /**
     * The file travels in the "ossUpload" mode with no JSON body. Without an external listener, a
     * successful upload is ignored because onSuccess has no branch for this URL.
     */
    public void doUploadAudioFile(File cacheFile){
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("上传文件到阿里云服务器",
                                                        "http://learning.example/api/api/HopeChina/doUploadAudioFile",
                                                        "ossUpload");
            newEntity.setFile(cacheFile);
            newEntity.setType(OssResultEntity.class);
            TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity);
            boo.setMonitor(false, "act/hopestar/GetFinishResult.json");
            boo.setShowDialog(false);
            boo.setLoadingDialog(new DefaultDialogLoading());
            boo.setListener(this);
            boo.run();
        }
    }

    public void doCommitHopeStar(String SubjectId) {
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            // Only the user id is sent, and the key's casing, UserId, differs from the Userid used
            // by other endpoints; JSON keys are case-sensitive.
            TestNetEntity newEntity = new TestNetEntity("交卷",
                    "http://learning.example/api/api/HopeChina/SetFinishByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("UserId", userID);
            newEntity.setType(String.class);
            newEntity.setData(data);
            TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity);
            boo.setMonitor(false, "act/hopestar/SetFinishByUserId.json");
            boo.setShowDialog(true);
            boo.setLoadingDialog(new DefaultDialogLoading());
            boo.setListener(this);
            boo.run();
        }
    }



    /**
     * This is the only request whose empty-result case is routed, through the overridden
     * getDataNothing, so an empty score list still opens the result screen.
     */
    public void doGetFinishResult(){
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
              TestNetEntity newEntity = new TestNetEntity("获取完成后的结果",
                                                          "http://learning.example/api/api/HopeChina/GetScoreUserId",
                                                          "post");
              JsonObject data = new JsonObject();
              data.addProperty("UserId", userID);

              newEntity.setData(data);
              // An anonymous TypeToken captures ArrayList<EssayResultEntity>, a generic type a
              // class literal cannot express; onSuccess parses with it.
              newEntity.setType(new TypeToken<ArrayList<EssayResultEntity>>() {
              }.getType());
            TestNetRecevier boo = new TestNetRecevier(rootActivity,newEntity){
                @Override
                protected void getDataNothing(String msg) {
                    // Passes the receiver and its own URL, so the outer getDataNothing can match
                    // the endpoint path.
                    HopeStarActionDo.this.getDataNothing(this,getUrl(), msg);
                }
            };
              boo.setMonitor(false, "act/hopestar/GetFinishResult.json");
              boo.setShowDialog(true);
              boo.setLoadingDialog(new DefaultDialogLoading());
              boo.setListener(this);
              boo.run();
          }
     }

    /**
     * Unlike the other requests, this one never calls setMonitor. onSuccess has no branch for it,
     * so the list is only consumed when an external listener is set.
     */
    public void getQuetionList() {
                String userid = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
                if (null != userid) {
                    TestNetEntity netEntity = new TestNetEntity("获取参赛组别内的题目列表","http://learning.example/api/api/HopeChina/GetArticleListByUserId", "post");
                    JsonObject data = new JsonObject();
                    data.addProperty("Userid", userid);
                    netEntity.setData(data);
                    netEntity.setType(new TypeToken<ArrayList<EssayBean>>(){}.getType());
                    new TestNetRecevier(rootActivity, netEntity)
                            .setShowDialog(true)
                            .setLoadingDialog(new DialogLoadingRenJiao())
                            .setListener(this).run();
                }

            }

       @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null) {
            listener.onSuccess(abstractNetRecevier, url, msg);
        } else {
            // The cast holds here because every request in this class uses a TestNetRecevier or a
            // subclass of it.
            TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
            // Branches use substring matches on the request URL, so each path fragment must stay
            // unique among these endpoints.
            if (url.indexOf("/api/api/HopeChina/GetScoreUserId")!=-1){
                ArrayList<EssayResultEntity> object = new ArrayList<>();
                // An empty body keeps the empty list, so the result screen still opens with a list
                // and not a parsed value.
                if (!"".equals(msg))
                    object = gson.fromJson(msg, recevier.getEntity().type);
                Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
                intent.putExtra("index", 2);
                // The extra key is the class's canonical name, and ChoiceToReadActivity must read
                // it with that same key.
                intent.putExtra(EssayResultEntity.class.getCanonicalName(), object);
                rootActivity.startActivity(intent);
                // The caller is finished after the start, so back navigation skips it.
                rootActivity.finish();
            }else if (url.indexOf("/api/api/HopeChina/GetArticleById")!=-1){
                Object obj = abstractNetRecevier.getObj();
                EssayDetailEntity object = gson.fromJson(msg, recevier.getEntity().type);
                Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
                intent.putExtra("index", 3);
                intent.putExtra(EssayDetailEntity.class.getCanonicalName(), object);
                rootActivity.startActivity(intent);
                // The string form of Boolean.TRUE is "true", so shouldFinish true closes the
                // caller; null or false keeps it open.
                if (obj!=null&&(obj+"").equals("true"))
                rootActivity.finish();
            }
           } catch (Exception e) {
                // Parse and intent errors become failures. With no listener in this branch, that
                // means the failure dialog.
                onFailed(abstractNetRecevier,url,e.getMessage());
            }
        }
    }

    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null) {
            listener.onFailed(abstractNetRecevier, url, msg);
        } else {
            try {
                // Any exception while building the dialog is swallowed, so a failure callback
                // never throws.
                DialogUtilRenJiao.createFailedDialog(rootActivity);
            } catch (Exception e) {
            }
        }
    }


    /**
     * It ignores the listener field and acts only on the score-list URL. The index 2 screen then
     * receives no EssayResultEntity extra and must handle its absence.
     */
    public void getDataNothing(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (url.indexOf("/api/api/HopeChina/GetScoreUserId")!=-1){
            Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
            intent.putExtra("index", 2);
            rootActivity.startActivity(intent);
            rootActivity.finish();
        }
    }
}
