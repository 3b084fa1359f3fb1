/*
 * Carries the request parameters for a purchase as five public strings. They can be set one by one
 * or all at once through the full constructor, whose arguments map in order to the fields.
 */
package com.valrelio.sysclearning.module.pay.entity;

/**
 * ReqParams": {
 * "DeviceCount": "111",
 * "TotalDeviceCount": "123",
 * "Months": 12,
 * "DeviceActivateDate": "Date(1452563657743+0000)",
 * "BookID": "B000027"
 * }
 * 重要的其实就是Months BookID，其他的ReqParams数据其实可以统统的忽略
 */

public class PayMessageRenJiao {
    public String DeviceCount;
    public String TotalDeviceCount;
    public String Months;
    public String DeviceActivateDate;
    public String BookID;

    public PayMessageRenJiao() {
    }

    public PayMessageRenJiao(String deviceCount, String totalDeviceCount, String months, String deviceActivateDate, String bookID) {
        DeviceCount = deviceCount;
        TotalDeviceCount = totalDeviceCount;
        Months = months;
        DeviceActivateDate = deviceActivateDate;
        BookID = bookID;
    }


}
