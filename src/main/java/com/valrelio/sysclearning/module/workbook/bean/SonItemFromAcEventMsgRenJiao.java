package com.valrelio.sysclearning.module.workbook.bean;

public class SonItemFromAcEventMsgRenJiao {
    public int curpage;
    public int curTag;
    public int curTer;
    /**
     * The arguments are page, item and tag, in a different order from the fields.
     */
    public SonItemFromAcEventMsgRenJiao(int pageIndex, int sonIndex,int tag) {
        this.curpage=pageIndex;
        this.curTer=sonIndex;
        this.curTag=tag;
    }
}
