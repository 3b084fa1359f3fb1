/*
 * Entry activity that reuses WXRefeedActivity and only supplies the app id from
 * ConfigureRenJiao.AppId_WX.
 */
package com.sz.syslearning.wxapi;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.ui.WXRefeedActivity;

public class WXPayEntryActivity extends WXRefeedActivity {
    @Override
    public String getAppId_WX() {
        return ConfigureRenJiao.AppId_WX;
    }
}
