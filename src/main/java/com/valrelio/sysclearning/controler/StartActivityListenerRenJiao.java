/*
 * Callback for opening an e-book screen for a module with a reading event message.
 */
package com.valrelio.sysclearning.controler;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;

public interface StartActivityListenerRenJiao {
    public void startEbookActivity(ModularInforRenJiao modularInfor, ReadingEventMsgRenJiao eventMsg);
}
