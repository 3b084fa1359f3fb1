/*
 * Sends three POST requests, for the paper list, a paper's study report and the user's coupon, and
 * builds each the same way. A labelled TestNetEntity gets the base URL plus an endpoint path, a
 * JSON body and a target result class, and runs through a TestNetRecevier. Every receiver reports
 * back to this object, which forwards the result to the listener from setListener and, when
 * ConfigureRenJiao.isEDebug is true, to the network debug view. The listener is read only when a
 * reply arrives, so it must be set before then. A request whose user ID is null is not sent and
 * gives no callback.
 */
package com.valrelio.sysclearning.module.assignment.net;

import android.app.Activity;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentListEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportAskForPopUPEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportAskForQuestionListRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.speak.TestNetFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

public class EndAssignmentActionDoRenJiao implements NetSuccessFailedListener{
    /**
     * Context handed to every receiver and to the debug view.
     */
    Activity rootActivity;
    public EndAssignmentActionDoRenJiao(Activity baseActivity)
    {
        this.rootActivity = baseActivity;
    }

    /* ---  functions ---*/
    NetSuccessFailedListener listener;

    /**
     * Returns this so calls chain, e.g. new
     * EndAssignmentActionDoRenJiao(activity).setListener(l).doEndAssignmentListEntity(s, true).
     */
    public EndAssignmentActionDoRenJiao setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }



    /**
     * Posts the book and user IDs with the app ID and protocol version, sending the book ID under
     * the key OtherBookID, and asks for an EndAssignmentListEntityRenJiao; a dialog value of true
     * shows a loading dialog while it runs.
     */
    public void doEndAssignmentListEntity(SchoolParamEntityRenJiao s,boolean dialog)
    {
        String userID = s.UserId;
        if (userID==null)
            return;

        TestNetEntity newEntity =  new TestNetEntity("获取试卷列表"
                  ,EndAssignmentConstantRenJiao.IpAddress+EndAssignmentConstantRenJiao.doEndAssignmentListEntity,
                 "post");

        JsonObject data=new JsonObject();
        data.addProperty("OtherBookID",s.BookID);
        data.addProperty("UserId",s.UserId);
        data.addProperty("AppID", ConfigureRenJiao.AppID);
        data.addProperty("Version",EndAssignmentConstantRenJiao.PROTOV);

        newEntity.setType(EndAssignmentListEntityRenJiao.class);
        newEntity.setData(data);


        TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity) {
            @Override
            protected void getDataNothing(String a) {
                getDataSuccess("{}");
            }
        };

        boo.setMonitor(false, "school/"+"EndAssignmentListEntity.json");

        if (dialog)
        {
            boo.setShowDialog(true);

            boo.setLoadingDialog(new DefaultDialogLoading());
        }

        boo.setDataWrap(false);
        boo.setListener(this);
        boo.setObj(s);

        boo.run();
    }

    /**
     * Posts the user and catalog IDs and asks for an EndAssignmentReportsEntityRenJiao, with the
     * same empty-reply, dialog and callback handling as the list request.
     */
    public void doEndAssignmentReportAction(EndAssignmentReportAskForQuestionListRenJiao s,boolean dialog)
    {
        String userID = s.UserID;
        if (userID==null)
            return;

        TestNetEntity newEntity =  new TestNetEntity("获取该试卷的学习报告"
                  ,EndAssignmentConstantRenJiao.IpAddress+EndAssignmentConstantRenJiao.doEndAssignmentReportEntity,
                 "post");

        JsonObject data=new JsonObject();
        data.addProperty("UserID",s.UserID);
        data.addProperty("CatalogID",s.CatalogID);

        newEntity.setType(EndAssignmentReportsEntityRenJiao.class);
        newEntity.setData(data);


        TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity){
            @Override
            protected void getDataNothing(String a) {
                getDataSuccess("{}");
            }
        };

        boo.setMonitor(false, "fuction/learn/"+"EndAssignmentReport.json");

        if (dialog)
        {
            boo.setShowDialog(true);

            boo.setLoadingDialog(new DefaultDialogLoading());
        }

        boo.setDataWrap(false);
        boo.setListener(this);
        boo.setObj(s);

        boo.run();
    }





    //--优惠券--
    public void doGetYHMessage(EndAssignmentReportAskForPopUPEntityRenJiao askForPopUPEntity)
    {
        // Unlike the other two requests, this one copies every field of askForPopUPEntity as
        // given. It shows no dialog, attaches no request object and turns data wrapping on; only a
        // null UserID stops it.
        String userID = askForPopUPEntity.UserID;
        String CourseID = askForPopUPEntity.CourseID;
        String TotalScore = askForPopUPEntity.TotalScore;
        String  Version = askForPopUPEntity.Version;
        String Appid = askForPopUPEntity.AppId;



        if (userID==null)
            return;

        TestNetEntity newEntity =  new TestNetEntity("期末学习报告-优惠券弹框 ："+"获取该用户的优惠券信息"
                ,EndAssignmentConstantRenJiao.IpAddress+EndAssignmentConstantRenJiao.doEndAssignmentReportPopUPEntity,
                 "post");

        JsonObject data=new JsonObject();
        data.addProperty("UserID",userID);
        data.addProperty("CourseID",CourseID);
        data.addProperty("TotalScore",TotalScore);
        data.addProperty("Version",Version);
        data.addProperty("AppId",Appid);


        // The reply is read as a YHMessageEntityRenJiao, whose EndDate and AppID fields are what
        // isOutDate and isSameAppID check.
        newEntity.setType(YHMessageEntityRenJiao.class);
        newEntity.setData(data);


        TestNetRecevier boo = new TestNetRecevier(rootActivity, newEntity){
            @Override
            protected void getDataNothing(String a) {
                getDataSuccess("{}");
            }
        };

        boo.setMonitor(false, "fuction/learn/"+"EndAssignmentReport.json");


        boo.setDataWrap(true);
        boo.setListener(this);

        boo.run();
    }



/* --- interfaces ---*/

    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String netContent) {
        // With a listener set, the listener gets the result first and the debug view after it;
        // with none, only the debug view runs.
        if (listener!=null)
        {
            listener.onSuccess(abstractNetRecevier, url, netContent);

            doDebug(abstractNetRecevier, url, netContent);
        }
        else
        {
            TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
            new GsonBuilder().setPrettyPrinting().create();

            doDebug(abstractNetRecevier, url, netContent);
        }
    }
    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String netContent) {
        // Failures follow the same order as successes: the listener first if set, then the debug
        // view.
        if (listener!=null)
        {
            listener.onFailed(abstractNetRecevier, url, netContent);
            doDebugFailed(abstractNetRecevier, url, netContent);
        }
        else
        {
            doDebugFailed(abstractNetRecevier, url, netContent);
        }
    }


    /* ---  functions ---*/
    /**
     * 调试模式下查看网络成功结果
     * @param abstractNetRecevier
     * @param url
     * @param netContent
     */
    public void doDebug(AbstractNetRecevier abstractNetRecevier, String url, String netContent) {
        // The successful reply goes to TestNetFragmentRenJiao for rootActivity only when
        // ConfigureRenJiao.isEDebug is true; otherwise nothing happens.
        if (ConfigureRenJiao.isEDebug) {

            TestNetFragmentRenJiao.onSuccess(rootActivity,abstractNetRecevier, url, netContent);
        }
    }

    /**
     * The failure counterpart of doDebug, gated by the same flag.
     */
    private void doDebugFailed(AbstractNetRecevier abstractNetRecevier, String url, String netContent) {
        if (ConfigureRenJiao.isEDebug)
        {
            TestNetFragmentRenJiao.onFailed(rootActivity, abstractNetRecevier, url, netContent);
        }
    }



}
