/*
 * Declares the callbacks for an authority lookup that either yields PurchaseInfoRenJiao records or
 * fails.
 */
package com.valrelio.sysclearning.module.pay.net;

import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;

import java.util.ArrayList;

public interface OnAuthorityInterfaceRenJiao {
    public void onNetSuccess(ArrayList<PurchaseInfoRenJiao> result);

    public void onNetFailed();
}
