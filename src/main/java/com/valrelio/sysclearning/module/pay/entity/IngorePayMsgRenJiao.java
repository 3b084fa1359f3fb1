/*
 * Event carrying a numeric code and a model name; UseConcusFragmentRenJiao posts it with code 0
 * and EBOOK.
 */
package com.valrelio.sysclearning.module.pay.entity;

public class IngorePayMsgRenJiao {


    public static final String EBOOK = "ebook";
    public int code;
    public String model;

    public IngorePayMsgRenJiao(int code, String model) {
        this.code = code;
        this.model = model;
    }
}
