/*
 * Extends the shared refeed screen, overriding only getAppId_WX to return the common
 * ConfigureRenJiao.AppId_WX value.
 */
package com.zenmerio.syslearning.wxapi;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.ui.WXRefeedActivity;

public class WXPayEntryActivity extends WXRefeedActivity {

	@Override
	public String getAppId_WX() {
		return ConfigureRenJiao.AppId_WX;
	}
}
