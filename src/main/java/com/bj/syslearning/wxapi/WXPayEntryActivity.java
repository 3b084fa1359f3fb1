/*
 * Payment entry screen that reuses the shared WeChat refeed screen, supplying the configured
 * WeChat app ID.
 */
package com.bj.syslearning.wxapi;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.ui.WXRefeedActivity;

public class WXPayEntryActivity extends WXRefeedActivity
{
    @Override
    public String getAppId_WX()
    {
        return ConfigureRenJiao.AppId_WX;
    }
}
