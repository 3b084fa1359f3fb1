/*
 * Shows a course web page in a WebView and lets that page start payments through a JavaScript
 * bridge. The page calls the "startPayment" handler with a JSON fee option. The fragment then
 * fetches the available pay methods, builds a pay description from the option and shows the
 * payment dialog. It answers the page with "1" on success and "0" on failure or when payment is
 * abandoned. A "finish" handler lets the page close the hosting activity. The fragment must live
 * inside FilmMainActivityRenJiao, and the payDialog field keeps the most recently shown dialog so
 * it can be dismissed later.
 */
package com.valrelio.sysclearning.module.film;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.film.entity.FilmOptionEntityRenJiao;
import com.valrelio.sysclearning.module.film.net.FilmActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.CancelFramentRenJiao;
import com.valrelio.sysclearning.module.pay.CancelNewFramentRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.WVJBWebViewClientRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.PayDescEntity;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.ui.PayDialogFragment;
import com.peldevia.paypkg.ui.PayStateListener;
import com.peldevia.paypkg.ui.PayUiCllickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * webFragment <br/>
 *
 */
public class FilmContentFragmentRenJiao extends SpeakModuleFragmentRenJiao {
    @InV(id = R.id.webview)
    private WebView webView;

    /**
     * Created in init and then given its handlers in regeditControl, so it must exist before
     * registration runs.
     */
    private WVJBWebViewClientRenJiao webViewClient;

    /**
     * Hosting activity, captured in onCreateView; it supplies the cache path, shared preferences,
     * fragment manager and finish().
     */
    FilmMainActivityRenJiao acticity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_film_content;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails unless the host is FilmMainActivityRenJiao; init reads this field, so it
        // must be set before init runs.
        acticity = (FilmMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initData();
        init();
    }

    private void initData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge client wraps this same WebView and becomes its WebViewClient, so calls from
        // the page reach the registered handlers.
        webViewClient = new WVJBWebViewClientRenJiao(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);

        // A wide viewport plus overview mode lays the page out at its declared width and zooms it
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true); // 关键点
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache is kept in the activity's private cache directory.
        String appCachePath = acticity.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Handlers are registered before the page loads, so calls the page makes while starting up
        // already find them.
        regeditControl();
        // The page receives the stored UserID, the configured AppID and a fixed version V1 as
        // query parameters.
        String url = "http://course.example/Index?UserID="+SharedPreferencesUtilsRenJiao.sharePreGet(acticity,"UserID")+"&AppID="+ConfigureRenJiao.AppID+"&Version=V1";
        webView.loadUrl(url);
    }
    private void regeditControl() {
        // 订阅适配器支付
        webViewClient.registerHandler("startPayment", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
                try {
                    Gson gsonB = new GsonBuilder().setPrettyPrinting().create();
                    // The payload is turned into a string first. An empty payload replies "0" at
                    // once; anything else is parsed as the fee option, and any exception during
                    // parsing or setup also replies "0".
                    if (!"".equals("" + data)) {
                        final FilmOptionEntityRenJiao object = gsonB.fromJson("" + data, FilmOptionEntityRenJiao.class);
                        // 创建支付界面
                       doPayDialogAction(object,callback);
                    } else {
                        callFailed(callback);
                    }
                } catch (Exception e) {
                    callFailed(callback);

                }
            }
        });
        // 订阅支付流程退出
        webViewClient.registerHandler("finish", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
                // Closes the hosting activity without replying to the page's callback.
                acticity.finish();
            }
        });
    }

    /**
     * 执行失败的回调
     * @param callback
     */
    protected void callFailed(final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
        // The page reads "0" as failure and "1" (from callSuccess) as success; these are the only
        // two replies this fragment sends.
        callback.callback("0");
    }

    /**
     * 执行成功的回调
     * @param callback
     */
    protected void callSuccess(final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
        callback.callback("1");
    }


    /**
     * 创建支付弹窗逻辑处理列表
     *
     * @param object
     */
    private void doPayDialogAction(final FilmOptionEntityRenJiao object, final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
        // Fetches the pay method list first; the dialog appears only after that request succeeds
        // and its reply parses.
        FilmActionDoRenJiao action = new FilmActionDoRenJiao(acticity);
        action.setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                try {
                    // The receiver's entity type tells Gson which list type to build from the raw
                    // reply text; a failed cast or parse is routed to onFailed.
                    TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                    Gson gsonB = new GsonBuilder().setPrettyPrinting().create();
                    ArrayList<PayMethodEntity> payMethods = gsonB.fromJson(msg, recevier.getEntity().type);
                    doShowPayDialog(payMethods, object, callback);
                } catch (Exception e) {
                    onFailed(abstractNetRecevier, url, e.getMessage());
                }

            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                // A network or parse failure shows the generic failure dialog and replies "0" to
                // the page.
                DialogUtilRenJiao.createFailedDialog(rootActivity);
                callFailed(callback);
            }
        });
        //  获取支付方式列表的网络请求方法
        action.doGetPayList();
    }

    /**
     * Latest pay dialog; doShowPayDialog replaces it on every call, so disMissDialog only closes
     * the most recent one.
     */
    PayDialogFragment payDialog;

    /**
     * 支付弹窗
     */
    protected void doShowPayDialog(final ArrayList<PayMethodEntity> payMethods, final FilmOptionEntityRenJiao object, final WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
        // Without a stored UserID the method returns before any dialog is created, and the page's
        // callback gets no reply.
        final String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID == null) {
            return;
        }
        payDialog = new PayDialogFragment();
        Bundle args = new Bundle();
        PayDescEntity payDesc = new PayDescEntity();
        payDesc.reqParams = "FilmContentFragment";
        payDesc.payName = object.FeeName;//支付名称
        payDesc.payDesc = "";//支付描述
        payDesc.AppId_Wx = ConfigureRenJiao.AppId_WX;//微信ID
        Double payMoney = 0.00;
        // A zero Discount means the full FeePrice is charged; otherwise Discount is the price
        // itself, not an amount off. Example: FeePrice 99 with Discount 0 charges 99, and with
        // Discount 49 charges 49.
        if(object.Discount==0){
            payMoney = object.FeePrice;
        }else {
            payMoney = object.Discount;
        }
        // The same formatted amount feeds both the displayed label, prefixed with the yuan sign,
        // and the real fee parsed back into a Double.
        payDesc.payFee = "￥" + getMoney(payMoney);//显示的价格
        payDesc.realFee = Double.valueOf(getMoney(payMoney));//真实价格
        payDesc.UserID = userID;//用户ID
        //获取订单号
        payDesc.payUrl = "http://api.example/api/PaySpokenBroadcas/GetOrderID";
        payDesc.payUrlOptions = new PayDescEntity.PayUrlOptions();
        payDesc.payUrlOptions.httpMethod = "get";//支付的提交方式，默认GET
        payDesc.payUrlOptions.httpParams.put("CoursePeriodTimeID", object.FeeComboID);
        //确认支付成功
        payDesc.surePayUrl = "http://api.example/api/PaySpokenBroadcas/PaySuccess";
        payDesc.surePayUrlOptions = new PayDescEntity.SurePayUrlOptions();
        payDesc.surePayUrlOptions.httpMethod = "get";//确认支付的提交方式，默认GET
        payDesc.surePayUrlOptions.httpParams.put("UserID", userID);
        payDesc.surePayUrlOptions.httpParams.put("CoursePeriodTimeID", object.FeeComboID);
        // The description and the fetched methods reach the dialog as serializable arguments under
        // these keys.
        args.putSerializable("PayDescEntity", payDesc);
        args.putSerializable("PayMethodEntitys", payMethods);
        payDialog.setArguments(args);
        payDialog.setPayUiCllickListener(new PayUiCllickListener() {
            @Override
            public void onCancel() {
                // Closing the pay dialog asks the user to confirm. Choice 0 builds and shows a
                // fresh pay dialog with the same methods and option; any other choice replies "0"
                // and dismisses the current dialog.
                CancelNewFramentRenJiao cancelDialog = new CancelNewFramentRenJiao();
                cancelDialog.setDialogListener(new CancelFramentRenJiao.DialogListener() {
                    @Override
                    public void payOrRefuse(int number) {
                        if (number == 0) {
                            // 立即支付
                            doShowPayDialog(payMethods, object, callback);
                        } else {
                            //放弃支付
                            callFailed(callback);
                            disMissDialog();
                        }
                    }
                });
                cancelDialog.show(acticity.getSupportFragmentManager(), "CancelFrament");
            }
        });
        payDialog.setPayStateListener(new PayStateListener() {
            @Override
            public void onSuccess(PayDescEntity payDescEntity, String msg) {
                // Success replies "1" to the page; failure replies "0" and dismisses the dialog.
                callSuccess(callback);
            }

            @Override
            public void onFailed(PayDescEntity payDescEntity) {
                callFailed(callback);
               disMissDialog();
            }
        });
        payDialog.show(acticity.getSupportFragmentManager(), "PayDialogFragment");
    }
    private void disMissDialog() {
        if (payDialog != null) {
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state, where a plain dismiss would throw.
            payDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Formats the charged amount as text for both the label and the real fee.
     */
    private String getMoney(double discount) {
        String str;
        String str1 = Double.valueOf(discount).toString();
        str1 = "" + str1;
        String[] vas = str1.split(".");
        if (vas.length == 2) {
            boolean allZero = true;
            if (vas[1] != null) {
                for (int i = 0; i < vas[1].length(); i++) {
                    if (vas[1].indexOf(i) != '0') {
                        allZero = false;
                    }
                }
            }
            if (allZero) {
                str = vas[0];
            } else {
                // The pattern always keeps two decimals and at least one integer digit, so 49.5
                // becomes "49.50" and 0 becomes "0.00".
                DecimalFormat df = new DecimalFormat("######0.00");
                str = df.format(discount);
            }
        } else if (vas.length == 1) {
            str = vas[0];
        } else {
            DecimalFormat df = new DecimalFormat("######0.00");
            str = df.format(discount);
        }
        return str;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
