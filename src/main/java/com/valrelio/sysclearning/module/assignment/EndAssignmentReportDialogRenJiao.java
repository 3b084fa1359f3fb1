/*
 * Builds and shows coupon dialogs over the assignment activity, choosing one of three layouts by a
 * type code, and acts on their buttons. Type 0 offers a coupon; its button closes the dialog and
 * restarts the prediction through EndAssignmentReportFragmentRenJiao.doAgain with the stored key
 * and parameters. Types 1 and 3 show an unused coupon with its validity range and an expired
 * label, and type 2 shows a coupon the user owns. In types 1 to 3, the use button checks the
 * coupon's end date against its net time before opening the payment screen. The constructor's
 * context must be an AssignmentMainActivityRenJiao.
 */
package com.valrelio.sysclearning.module.assignment;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.Date;

/**
 * 描述：领取优惠券弹出框
 */
public class EndAssignmentReportDialogRenJiao {
    AssignmentMainActivityRenJiao assignmentMainActivity;
    SchoolParamEntityRenJiao paramEntity;
    String lastOnlyKeyValue;

    public EndAssignmentReportDialogRenJiao(Context context, SchoolParamEntityRenJiao paramEntity, String lastOnlyKeyValue) {
        // The cast throws ClassCastException for any other context; the activity is used for
        // inflating, statistics, toasts and navigation.
        assignmentMainActivity = (AssignmentMainActivityRenJiao) context;
        this.paramEntity = paramEntity;
        this.lastOnlyKeyValue = lastOnlyKeyValue;
    }


    void doYHDialog(int type, final YHMessageEntityRenJiao yhMessageEntity) {
        final AlertDialog dialog = new AlertDialog.Builder(assignmentMainActivity, R.style.CustomDialog).create();
        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
        dialog.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog builds its window content on show(), so setContentView at the end of this
        // method replaces that default content with the inflated layout.
        dialog.show();
        View layout = null;
        switch (type) {
            case 0:
                //===============没有优惠券,去领取弹框
                layout = LayoutInflater.from(assignmentMainActivity).inflate(R.layout.activity_fuction_school_endssigment_dialog_tips_yh, null);
                Button btn_use = (Button) layout.findViewById(R.id.btn_use);
                TextView tv_yh_content = (TextView) layout.findViewById(R.id.tv_yh_content);
                HelperUtil.initSetText(tv_yh_content, yhMessageEntity.Price);
                btn_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
                        doAgain();
                    }
                });
                layout.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
                    }
                });
                break;
            case 1:
            case 3:
                //======================未使用优惠券弹框,过期时提示已过期
                layout = LayoutInflater.from(assignmentMainActivity).inflate(R.layout.activity_fuction_school_endssigment_dialog_yh_unuse, null);
                Button btn_use1 = (Button) layout.findViewById(R.id.btn_use);

                TextView tv_yh_content1 = (TextView) layout.findViewById(R.id.tv_yh_content);
                // String concatenation turns Price into text whatever its declared type.
                String price = yhMessageEntity.Price+"";
                tv_yh_content1.setText(price);
                TextView valid_date = (TextView) ViewHolderRenJiao.findViewById(layout, R.id.valid_date);
                HelperUtil.initSetText(valid_date, "有效期：" + PayActionRenJiao.getDateRange(yhMessageEntity));
                TextView statetips = (TextView) ViewHolderRenJiao.findViewById(layout, R.id.statetips);


                // The label is set only for an expired coupon; otherwise statetips keeps the text
                // from the layout.
                if(EndAssignmentActionRenJiao.isOutDate(yhMessageEntity)){
                    HelperUtil.initSetText(statetips,  "已过期");
                }

                btn_use1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // doUseYh makes its own expiry check, so an expired coupon leads to a
                        // toast rather than the payment screen.
                        doUseYh(yhMessageEntity);
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);

                    }
                });
                layout.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
                    }
                });
                break;
            case 2:
                //========================我有优惠券弹框
                layout = LayoutInflater.from(assignmentMainActivity).inflate(R.layout.activity_fuction_school_endssigment_dialog_yh, null);
                TextView tv_yh_content3 = (TextView) layout.findViewById(R.id.tv_yh_content);
                HelperUtil.initSetText(tv_yh_content3, yhMessageEntity.Price);

                Button btn_use2 = (Button) layout.findViewById(R.id.btn_use);
                btn_use2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doUseYh(yhMessageEntity);
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
                    }
                });

                layout.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EndAssignmentReportDialogRenJiao.dismissDialog(dialog);
                    }
                });
                break;

        }
        dialog.setContentView(layout);
    }

    //使用优惠券
    protected void doUseYh(YHMessageEntityRenJiao yhMessageEntity) {

        StatisticsRenJiao.onEvent(assignmentMainActivity, "click_qimoceshi_youhuiquan");
        try {
            //过期时间格式 /Date(毫秒)/
            String EndData = yhMessageEntity.EndDate.replace("/Date(", "").replace(")/", "");
            Date endDate = new Date(Long.parseLong(EndData));

            // The comparison uses the coupon's netTime rather than the device clock.
            Date samplingTime = yhMessageEntity.netTime;
            // The coupon still counts as valid when netTime equals the end date, because only a
            // strictly later time is rejected.
            if (!samplingTime.after(endDate)) {
                PayActionRenJiao.goToPayFragmentNew(assignmentMainActivity, yhMessageEntity);
            } else {
                Toast.makeText(assignmentMainActivity, "获取优惠券已过期", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    //重新预测
    protected void doAgain() {
        EndAssignmentReportFragmentRenJiao.doAgain(lastOnlyKeyValue, false, assignmentMainActivity, paramEntity);
    }

    private static void dismissDialog(AlertDialog dialog) {
        try {
            // Acts only on a dialog that is showing; cancel runs first so any cancel listener
            // fires, and exceptions are printed and swallowed.
            if ((dialog != null) && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
