/*
 * Sticky event posted on a row click, carrying the page index and row position.
 */
package com.valrelio.sysclearning.module.workbook.bean;

public class SonItemEventMsgRenJiao {
    public int page;
    public int location;
    public SonItemEventMsgRenJiao(int page, int location) {
        this.page=page;
        this.location=location;
    }
}
