package com.peldevia.paypkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldevia.paypkg.PayReportMsg;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay callback screen. Each flavour's wxapi.WXPayEntryActivity extends it and supplies its
 * app id; the pay result is posted as a PayReportMsg (errCode 0 is success), which
 * PayDialogFragment turns into an order status check, and the screen closes.
 */
public abstract class WXRefeedActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    public abstract String getAppId_WX();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getAppId_WX());
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent that did not come from WeChat brings no response, so nothing would close
        // this screen.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayReportMsg(resp.errCode, resp.errStr));
        }
        finish();
    }
}
