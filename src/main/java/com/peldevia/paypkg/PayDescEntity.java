/*
 * Serializable description of a purchase: display name, price text and period, numeric fee, user
 * and app ids, and two request URLs, each with its own HTTP method and parameter map.
 */
package com.peldevia.paypkg;

import java.io.Serializable;
import java.util.HashMap;

public class PayDescEntity implements Serializable {

    /**
     * The defaults describe a preset product, with realFee 98 beside the "￥98" label; callers
     * overwrite them.
     */
    public String payName = "深圳版-六年级下册";
    public String payFee = "￥98";
    public String payDesc = "(12个月)";

    public PayUrlOptions payUrlOptions;
    public String payUrl;
    public String reqParams;
    public String surePayUrl;
    public SurePayUrlOptions surePayUrlOptions;
    public double realFee = 98;
    public String UserID;
    public String AppId_Wx;


    public PayDescEntity() {}



    /**
     * Both option classes have the same shape. Their maps start empty, so callers can put entries
     * without a null check.
     */
    public static class PayUrlOptions implements Serializable {
        public String httpMethod;
        public HashMap<String, String> httpParams = new HashMap<>();
    }

    public static class SurePayUrlOptions implements Serializable {
        public String httpMethod;
        public HashMap<String, String> httpParams = new HashMap<>();
    }
}
