/*
 * Represents one order entry and turns its raw string fields into display text. Dates arrive in
 * the yyyy-MM-dd'T'HH:mm:ss pattern, and each getter parses them afresh. When parsing fails, a
 * getter prints the error and falls back to a default value. compareTo puts later start dates
 * first. getCourseName trims a shared prefix and splits off the current edition name stored in
 * shared preferences.
 */
package com.valrelio.sysclearning.module.pay.entity;

import android.content.Context;

import com.valrelio.sysclearning.utils.UtilsRenJiao;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描    述：我的订单列表
 */

public class OrderListEntityRenJiao implements Serializable, Comparable<OrderListEntityRenJiao> {
    public String CourseName;
    public String TotalMoney;
    public String StartDate;
    public String Months;
    public String EndDate;

    /**
     * 显示购买时间
     */
    public String getMonths() {
        // Appends the month unit to the raw text, so a Months of 12 reads 12个月.
        return Months + "个月";
    }


    @Override
    public int compareTo(OrderListEntityRenJiao another) {
        int rela = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date thisDate = dateFormat.parse(this.StartDate);
            Date anotherDate = dateFormat.parse(another.StartDate);
            // Negated so sorting puts the newer start date first; if either date fails to parse,
            // the pair compares as equal.
            rela = -thisDate.compareTo(anotherDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rela;
    }

    public int getYear() {
        // Returned unchanged when StartDate fails to parse.
        int year = 1990;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date thisDate = dateFormat.parse(this.StartDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(thisDate);
            year = cal.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    public String getMouthDay() {
        String mouthDay = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date thisDate = dateFormat.parse(this.StartDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(thisDate);
            // Calendar months count from 0, so index 0 gives 1 and the text reads 1月 followed by
            // the day number.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            mouthDay = month + "月" + day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mouthDay;
    }


    /**
     * 拼接后的日期
     */
    public String getDeadLine() {
        String deadLine = "";
        // Both ends are reformatted to yyyy.MM.dd and joined by a hyphen; if either fails to
        // parse, an empty string is returned.
        SimpleDateFormat resDFormat = new SimpleDateFormat("yyyy.MM.dd");
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date startDate = dateFormat.parse(this.StartDate);
            Date endDate = dateFormat.parse(this.EndDate);
            String startDateS = resDFormat.format(startDate);
            String endDateS = resDFormat.format(endDate);
            deadLine = startDateS + "-" + endDateS;//这里拼出日期字段
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return deadLine;
    }

    public String getMoney() {

        return TotalMoney + "¥";
    }

    /**
     * 小学英语这样的字符串
     *
     * @param context
     */
    public String getCourseName(Context context) {
        String courseNameRes = "";
        // Only names starting with the four-character prefix are rewritten, and substring(4) drops
        // exactly that prefix. With a stored edition name AB, 小学英语AB三年级下册 becomes AB-三年级下册. A
        // remainder not starting with AB is returned as it is.
        if (CourseName.startsWith("小学英语")) {
            String courseNameData = CourseName.substring(4);//将小学英语去掉
            String EditionName = UtilsRenJiao.sharePreGet(context, "CurrentEditionName");//获取当前的版本 匹配
            if (courseNameData.startsWith(EditionName)) {
                String courseNameDataNo = courseNameData.substring(EditionName.length());
                courseNameRes = EditionName + "-" + courseNameDataNo;//如果当前版本相同则分版本如 三年级下册
            } else {
                courseNameRes = courseNameData;
            }
        } else {
            courseNameRes = CourseName;
        }
        return courseNameRes;
    }
}
