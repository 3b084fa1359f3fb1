/*
 * Static helpers that open the assignment screens with the right Intent extras, plus two checks on
 * a coupon record. Navigation sends a SchoolParamEntityRenJiao, keyed by its canonical class name,
 * to one of two screens. It goes either to AssignmentMainActivityRenJiao with an index (1 from
 * goSchoolMain, 2 for the report routes) or to TaskDetailActivityRenJiao with a type string. The
 * report routes first store the shared preference ingroeEndAssignmentReportBottomFuction: "true"
 * only from goAndViewEndAssignmentReportFragment and "false" from the others.
 */
package com.valrelio.sysclearning.module.assignment.net;

import android.content.Context;
import android.content.Intent;

import com.valrelio.sysclearning.module.assignment.AssignmentMainActivityRenJiao;
import com.valrelio.sysclearning.module.assignment.TaskDetailActivityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.util.Date;

public class EndAssignmentActionRenJiao {


    public static void goSchoolMain(Context rootContext,String ModuleID,String ModuleName,String BookID,String resourDir) {


        // The user ID comes from shared preferences, and a null ModuleName falls back to a default
        // title.
        String userID= UtilsRenJiao.sharePreGet(rootContext, "UserID");
        SchoolParamEntityRenJiao s=new SchoolParamEntityRenJiao();

        s.ModuleID=ModuleID;

        s.ModuleName=ModuleName == null ? "期末评测卷" : ModuleName;

        s.BookID=BookID;
        s.UserId=userID;
        s.resourDir=resourDir;


        Intent intent = new Intent(rootContext, AssignmentMainActivityRenJiao.class);
        intent.putExtra(SchoolParamEntityRenJiao.class.getCanonicalName(), s);
        intent.putExtra("index",1);
        rootContext.startActivity(intent);
    }

    /**
     * Opens the question screen with type "StuDetails". TaskDetailActivityRenJiao's initJazzyPager
     * treats this as not "StuDoWork" and so hides the unanswered-question indicator;
     * isReportFromNet travels as StuDetails_View_From_Net.
     */
    public static void goEndAssignmentQuestionFragmentReview(Context rootContext, String CatalogID, String CatalogName, boolean isReportFromNet) {
        Intent intent = new Intent(rootContext, TaskDetailActivityRenJiao.class);

        intent.putExtra("catalogId", CatalogID);
        intent.putExtra("catalogName", CatalogName);

        intent.putExtra("isDo", "0");
        intent.putExtra("type", "StuDetails");

        intent.putExtra("StuDetails_View_From_Net",isReportFromNet);
        rootContext.startActivity(intent);
    }


    public static void goEndAssignmentQuestionFragment(Context rootContext,SchoolParamEntityRenJiao s) {
        // Stores the resource root before either screen opens.
        SharedPreferencesUtil.savaResRoot(s.resourDir);

        String b = s.IsSubmit;

        // "0".equals tolerates a null IsSubmit. Only exactly "0" opens the answering screen with
        // type "StuDoWork"; null, "1" or anything else opens the report at index 2.
        if ("0".equals(b)) {
            Intent intent = new Intent(rootContext, TaskDetailActivityRenJiao.class);

            intent.putExtra(SchoolParamEntityRenJiao.class.getCanonicalName(),s);

            intent.putExtra("catalogId", s.CatalogID);
            intent.putExtra("catalogName", s.CatalogName);
            intent.putExtra("type", "StuDoWork");
            rootContext.startActivity(intent);
        } else {
            UtilsRenJiao.sharePreSave(rootContext, "ingroeEndAssignmentReportBottomFuction","false");

            Intent intent = new Intent(rootContext, AssignmentMainActivityRenJiao.class);
            intent.putExtra("index",2);
            intent.putExtra(SchoolParamEntityRenJiao.class.getCanonicalName(),s );
            rootContext.startActivity(intent);
        }
    }

    /**
     * Builds a fresh entity with IsSubmit "1" and only the user, book and catalog fields set,
     * leaving ModuleID, ModuleName and resourDir null.
     */
    public static void goAndViewEndAssignmentReportFragment(Context context, String userID, String BookID, String CatalogID, String CatalogName)
    {
        UtilsRenJiao.sharePreSave(context, "ingroeEndAssignmentReportBottomFuction","true");


        SchoolParamEntityRenJiao s = new SchoolParamEntityRenJiao();
        s.UserId=userID;

        s.BookID = BookID;

        s.CatalogID = CatalogID;
        s.CatalogName = CatalogName;

        s.IsSubmit = "1";



        Intent intent=new Intent(context, AssignmentMainActivityRenJiao.class);
        intent.putExtra(SchoolParamEntityRenJiao.class.getCanonicalName(), s);
        intent.putExtra("index",2);
        context.startActivity(intent);
    }

    public static void goEndAssignmentReportFragment(Context rootContext,SchoolParamEntityRenJiao s) {
        goEndAssignmentReportFragment(rootContext,s,null);
    }

    /**
     * The report entity is added under its canonical class name only when it is non-null, so the
     * two-argument overload sends no such extra.
     */
    public static void goEndAssignmentReportFragment(Context rootContext,SchoolParamEntityRenJiao schoolEntity,EndAssignmentReportsEntityRenJiao endAssignmentReportsEntity) {
        UtilsRenJiao.sharePreSave(rootContext, "ingroeEndAssignmentReportBottomFuction","false");


        Intent intent=new Intent(rootContext, AssignmentMainActivityRenJiao.class);
        if (endAssignmentReportsEntity!=null)
        {
            intent.putExtra(EndAssignmentReportsEntityRenJiao.class.getCanonicalName(),endAssignmentReportsEntity);
        }

        intent.putExtra(SchoolParamEntityRenJiao.class.getCanonicalName(),schoolEntity);

        intent.putExtra("index",2);
        rootContext.startActivity(intent);
    }



    /**--优惠券--- ---*/
    public static boolean isOutDate(YHMessageEntityRenJiao s)
    {
        boolean isLineOut = false;

        try {


            // EndDate arrives as "/Date(ms)/"; stripping the wrapper from "/Date(1000)/" leaves
            // "1000", which is parsed as milliseconds.
            String dat = s.EndDate;
            dat=dat.replace("/Date(","");
            dat=dat.replace(")/","");//--接口返回 /Date(毫秒)/ 格式，去掉外壳再转 Date

            Date d = new Date(Long.parseLong(dat));

            // netTime wins when set; otherwise sysTime is parsed like EndDate. The coupon counts
            // as out of date only when that time is strictly after the end, so equal times give
            // false, as does having neither time.
            if (s.netTime!=null)//--网络时间
            {
                if (s.netTime.getTime()>d.getTime())
                    isLineOut =  true;
            }
            else if (s.sysTime!=null)
            {
                String sysTime = s.sysTime;
                sysTime=sysTime.replace("/Date(","");
                sysTime=sysTime.replace(")/","");
                Date d1 = new Date(Long.parseLong(sysTime));

                if (d1.getTime()>d.getTime())
                    isLineOut =  true;
            }
        } catch (Exception e) {
            // Any failure, such as a null EndDate or a remainder that is not a plain long, is
            // printed and yields false.
            e.printStackTrace();
        }

        return isLineOut;
    }


    public static boolean isSameAppID(YHMessageEntityRenJiao s)
    {
        String appIdLocal = ConfigureRenJiao.AppID;
        // A null record gives false. Otherwise s.AppID must be non-null, since equals is called on
        // it, and the result is true only when it equals ConfigureRenJiao.AppID.
        if (s==null)
            return false;
        if (!s.AppID.equals(appIdLocal))
        {
            return false;
        }

        return true;
    }


}
