/*
 * Static shortcuts into the payment UI. Some open PayFragmentActivityRenJiao at a fixed index, and
 * others start the combo request flow through a PayActionDoRenJiao that has no listener, so its
 * own routing opens the screen. Also formats coupon validity dates.
 */
package com.valrelio.sysclearning.module.pay.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayActionRenJiao {
    /**
     * 跳转到优惠状态页面
     */
    public static void goToPayDiscounStatusFragment(Context context) {
        Intent intent = new Intent(context,PayFragmentActivityRenJiao.class);
        intent.putExtra("index",5);
        context.startActivity(intent);
    }

    /**
     * Opens index 6 and passes the page address under "payKonwUrl".
     */
    public static void goToPayKonwFragment(Context context, String url) {
        Intent intent = new Intent(context,PayFragmentActivityRenJiao.class);
        intent.putExtra("index",6);
        intent.putExtra("payKonwUrl",url);
        context.startActivity(intent);
    }


    /**
     * 跳转到支付页面的入口
     * 支付调优惠券跳转到
     */
    public static void goToPayFragmentNew(Activity rootActivity, YHMessageEntityRenJiao item) {
        // Passing the coupon item means the combo reply opens the coupon-activity screen without
        // the ticket request.
        PayActionDoRenJiao boo = new PayActionDoRenJiao(rootActivity);
        // 支付套餐服务基础入口
        // 需要优惠券 跳转
        boo.doPayOptionResult("QiMoCeShi", item);
    }

    /**
     * 支付调优惠券跳转到
     */
    public static void goToPayFragmentNew(Activity rootActivity) {
        // Without an item, the combo reply is followed by the ticket request, whose Type picks the
        // screen.
        PayActionDoRenJiao boo = new PayActionDoRenJiao(rootActivity);
        //不需要优惠券 跳转
        boo.doPayOptionResult("QiMoCeShi");
    }


    /**
     * @param entity 获取优惠券 date
     */
    public static String getDateRange(YHMessageEntityRenJiao entity) {
        // Both dates must be in the wrapped millisecond form that getMinTime expects.
        String result = PayActionRenJiao.getMinTime(entity.StartDate) + "-" +
                PayActionRenJiao.getMinTime(entity.EndDate);
        return result;
    }

    /**
     * /Date(1504277075318)/
     */
    public static String getMinTime(String dateStr) {
        // Stripping the wrapper leaves only the millisecond count. Anything else makes parseLong
        // throw NumberFormatException. The date is formatted in the device's default time zone.
        dateStr = dateStr.replace("/Date(", "")
                .replace(")/", "");
        Date date = new Date(Long.parseLong(dateStr));
        SimpleDateFormat formatsss = new SimpleDateFormat("yyyy.MM.dd");
        return formatsss.format(date);
    }


}
