package com.valrelio.sysclearning.module.pay.entity;

/**
 * One order row of the purchase history: date, course title, validity period, bought duration and
 * price, all as display text.
 */
public class ChildContentBeanRenJiao {
    private String date;
    private String title;
    private String time_quantum;
    private String deadline;
    private String money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime_quantum() {
        return time_quantum;
    }

    public void setTime_quantum(String time_quantum) {
        this.time_quantum = time_quantum;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
