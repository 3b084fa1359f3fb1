/*
 * Shows a non-cancelable payment dialog that lists the order's name, price and description and one
 * row per pay method from the fragment arguments. Tapping a row asks the server at payUrl for
 * payment parameters, then hands them to WeChat Pay or Alipay. Once the SDK reports success,
 * dpPaySuccess polls surePayUrl with the stored orderId until a query succeeds or countTime runs
 * out. Each round ends in a success, retry or failure dialog, and these lead to payStateListener's
 * onSuccess or onFailed. EventBus delivers WeChat results between onAttach and onDetach, and
 * isInWxZhiFu lets onResume ask the user about a WeChat payment whose result message never
 * arrived.
 */
package com.peldevia.paypkg.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.FragmeDialogLoading;
import com.peldevia.paypkg.PayDescEntity;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.PayReportMsg;
import com.peldevia.paypkg.PayResultInterface;
import com.peldevia.paypkg.R;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.ali.AliOrderInfo;
import com.peldevia.paypkg.ali.AliPayUtil;
import com.peldevia.paypkg.ali.PayResult;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the cancel image uses this class as its click listener; the method rows get their own
 * listeners.
 */
public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView orderName;
    TextView orderPrice;
    TextView orderDesc;
    ImageView cancel;
    LinearLayout methods;
    /**
     * Holds the failure dialog, which showPurchaseFailedDia replaces on each call.
     */
    private AlertDialog dialog;
    /**
     * Shared by the success dialog and the confirm-retry dialog, so showing either one closes the
     * other if it is still up.
     */
    private AlertDialog suredialog;

    /**
     * Created on the first WeChat payment in doPayAction and reused for every later attempt.
     */
    private IWXAPI api;
    PayDescEntity payDescEntity;
    /**
     * Replaced by sortPayMethods with a new, reordered list.
     */
    ArrayList<PayMethodEntity> payMethods = null;
    PayStateListener payStateListener;
    PayUiCllickListener payUiCllickListener;
    /**
     * Set from the server response in doWx or dozfb before the SDK is launched; every status query
     * in dpPaySuccess sends it as OrderID.
     */
    String orderId;
    /**
     * Status queries left in the current polling round; dpPaySuccess decrements it before each
     * request and it is reset to 10 only when the round runs out.
     */
    int countTime = 10;
    private AlertDialog tipsdialog;
    /**
     * Loading overlay created in initView; its text is changed at each step instead of opening a
     * new overlay.
     */
    FragmeDialogLoading defaultDialog;
    /**
     * True from the moment a WeChat request is sent until a result event, a successful status
     * query or onResume clears it.
     */
    boolean isInWxZhiFu = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach; between the two, onMessageEvent receives
        // PayReportMsg posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null background lets the inflated layout draw its own frame.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogRTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Together with the outside-touch setting and the key listener below, this leaves the
        // cancel image as the only way for the user to close the dialog.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it neither dismisses the dialog nor
                // reaches the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_order_dialog, container, false);
        // Arguments are read here so that payDescEntity and payMethods are set before
        // onViewCreated calls initView.
        initArgs();
        return rootview;
    }


    /**
     * A missing bundle or key falls back to an empty entity and an empty list, so initView never
     * sees null; an empty list simply shows no method rows.
     */
    private void initArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            payDescEntity = (PayDescEntity) bundle.getSerializable("PayDescEntity");
        }
        if (bundle != null) {
            payMethods = (ArrayList<PayMethodEntity>) bundle.getSerializable("PayMethodEntitys");
        }
        if (payDescEntity == null) {
            payDescEntity = new PayDescEntity();
        }
        if (payMethods == null) {
            payMethods = new ArrayList<>();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderName = (TextView) view.findViewById(R.id.orderName);
        orderPrice = (TextView) view.findViewById(R.id.orderPrice);
        orderDesc = (TextView) view.findViewById(R.id.orderDesc);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        methods = (LinearLayout) view.findViewById(R.id.methods);
        initView();
    }


    private void initView() {
        defaultDialog = new FragmeDialogLoading();
        cancel.setOnClickListener(this);
        // Concatenating with "" makes a null field show as the text "null" rather than throwing.
        orderName.setText("" + payDescEntity.payName);
        orderPrice.setText("" + payDescEntity.payFee);
        orderDesc.setText("" + payDescEntity.payDesc);
        sortPayMethods();
        for (int i = 0; i < payMethods.size(); i++) {
            final PayMethodEntity meth = payMethods.get(i);
            // Inflated with no parent, so the row's layout params are supplied in addView instead.
            final ViewGroup views = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_order_dialog_item, null);
            methods.addView(views, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View wxLayout = views.findViewById(R.id.wxLayout);
            final ImageView fuction_speak_action_code = (ImageView) views.findViewById(R.id.fuction_pay_action_img);
            final TextView payName1 = (TextView) views.findViewById(R.id.payName1);
            // The Alipay label is tested first, so a name containing both labels is treated as
            // Alipay; a name with neither keeps the row layout's default icon and text.
            if (meth.PayWayName.contains("支付宝")) {
                fuction_speak_action_code.setImageResource(R.drawable.pay_zfbogo);
                payName1.setText("支付宝支付");
            } else if (meth.PayWayName.contains("微信")) {
                fuction_speak_action_code.setImageResource(R.drawable.pay_wxogo);
                payName1.setText("微信支付");
            }

            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabling the row for 1000 ms means a double tap within one second cannot
                    // start two payment requests.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);
                    // The overlay stays up through the request, the SDK hand-off and the status
                    // polling, and is hidden only on the failure and success paths.
                    defaultDialog.showDialog(getActivity(), "请稍后...");
                    //通知外部点击支付方式事件
                    EventBus.getDefault().post(meth);
                    //执行默认的支付方式
                    doCommomMethod(meth);
                }
            });

        }
    }

    //排序用户的支付方式
    private void sortPayMethods() {
        // Builds a new list with the WeChat entry first, the Alipay entry second and all other
        // methods in their original order. Only the last entry matching each label is kept. For
        // example, [Alipay A, Other X, WeChat W, Alipay B] becomes [W, B, X].
        ArrayList<PayMethodEntity> payMethodsTemp = new ArrayList<>();
        PayMethodEntity wx = null, zfb = null;
        ArrayList<PayMethodEntity> Others = new ArrayList<>();

        for (int i = 0; i < payMethods.size(); i++) {
            PayMethodEntity meth = payMethods.get(i);
            if (meth.PayWayName.contains("支付宝")) {
                zfb = meth;
            } else if (meth.PayWayName.contains("微信")) {
                wx = meth;
            } else {
                Others.add(meth);
            }
        }
        if (wx != null) {
            payMethodsTemp.add(wx);
        }
        if (zfb != null) {
            payMethodsTemp.add(zfb);
        }
        payMethodsTemp.addAll(Others);

        // Only the field is replaced; the list taken from the arguments is left as it was.
        payMethods = payMethodsTemp;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel) {
            // The synthetic entity goes out on the same EventBus type as a method tap; PayWayID -1
            // and the name "cancel" set it apart from real methods.
            final PayMethodEntity cancel = new PayMethodEntity();
            cancel.PayWayID = -1;
            cancel.PayWayName = "cancel";
            cancel.Description = "取消支付事件";
            EventBus.getDefault().post(cancel);
            if (payUiCllickListener != null) {
                payUiCllickListener.onCancel();
            }
            // The state-loss variant lets the dismissal go through even after the activity has
            // saved its state.
            dismissAllowingStateLoss();
        }
    }

    public void setPayUiCllickListener(PayUiCllickListener payUiCllickListener) {
        this.payUiCllickListener = payUiCllickListener;
    }

    @Override
    public void onDestroy() {
        // Closes the loading overlay so it does not stay on screen after the fragment is
        // destroyed.
        if (defaultDialog != null) {
            defaultDialog.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //处理微信未收到消息的情况
        if (isInWxZhiFu) {
            //取消原有的dialog
            hideTipsProgressDialog();
            // The flag is cleared before asking, so a later resume does not ask again. If the
            // result event arrives afterwards, onMessageEvent closes this question.
            resetInWxZhi();
            showTipsDia(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Without payUrlOptions the request is a GET with the four fixed fields. With options it uses
     * their httpMethod and then adds every httpParams entry, and an entry whose key matches a
     * fixed field replaces that field's value in the JsonObject.
     */
    private void doCommomMethod(final PayMethodEntity meth) {
        TestNetEntity netEntity;

        if (payDescEntity.payUrlOptions == null) {
            netEntity = new TestNetEntity("发起支付,获取支付所需参数"
                    , payDescEntity.payUrl
                    , "get");
            JsonObject data = new JsonObject();
            data.addProperty("PayWayID", "" + meth.PayWayID);
            data.addProperty("PayWay", "" + meth.PayWayName);
            data.addProperty("UserID", "" + payDescEntity.UserID);
            // The amount sent is realFee, not the payFee shown on screen.
            data.addProperty("TotalMoney", "" + payDescEntity.realFee);

            netEntity.setData(data);
        } else {
            netEntity = new TestNetEntity("发起支付,获取支付所需参数"
                    , payDescEntity.payUrl
                    , payDescEntity.payUrlOptions.httpMethod);
            JsonObject data = new JsonObject();
            data.addProperty("PayWayID", "" + meth.PayWayID);
            data.addProperty("PayWay", "" + meth.PayWayName);
            data.addProperty("UserID", "" + payDescEntity.UserID);
            data.addProperty("TotalMoney", "" + payDescEntity.realFee);

            Iterator<String> keys = payDescEntity.payUrlOptions.httpParams.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                data.addProperty(key, payDescEntity.payUrlOptions.httpParams.get(key));
            }
            netEntity.setData(data);
        }
        // The response is delivered as a raw String and parsed later by doPayAction for the chosen
        // method.
        netEntity.setType(String.class);
        // The receiver's own dialog is turned off because the fragment's overlay is already
        // showing.
        new TestNetRecevier(getActivity(), netEntity)
                .setShowDialog(false)
                .setListener(new NetSuccessFailedListener<String>() {
                    @Override
                    public void onSuccess(final AbstractNetRecevier abstractNetRecevier, final String url, final String msg) {
                        defaultDialog.setText("正在发起支付，请确认后返回");
                        // After an 800 ms pause, doPayAction runs on the cancel view's handler. A
                        // parse error, such as a missing JSON key, is routed into onFailed with a
                        // fixed message, which opens the failure dialog.
                        cancel.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doPayAction(meth, msg);
                                } catch (Exception e) {
                                    onFailed(abstractNetRecevier, url, "数据解析异常");
                                }
                            }
                        }, 800);

                    }

                    @Override
                    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                        // A non-empty server message is shown as it stands; a null or empty one
                        // falls back to error code -4.
                        if (msg != null && !"".equals(msg)) {
                            showPurchaseFailedDia(getActivity(), msg);
                        } else {
                            showPurchaseFailedDia(getActivity(), -4);
                        }
                    }
                })
                .run();
    }


    /**
     * The method name decides the SDK, with the Alipay label tested first as in sortPayMethods.
     * For a name matching neither label, nothing is launched.
     */
    private void doPayAction(PayMethodEntity meth, String msg) throws JSONException {
        if (meth.PayWayName.contains("支付宝")) {
            //doAli
            dozfb(msg);
        } else if (meth.PayWayName.contains("微信")) {
            //doWx
            JSONObject data = new JSONObject(msg);
            // The API object is created once, with the app id from payDescEntity, and kept in the
            // field.
            final IWXAPI msgApi = api;
            if (msgApi == null) api = WXAPIFactory.createWXAPI(getActivity(), payDescEntity.AppId_Wx);
            // 微信支付所需的最低SDK版本
            if (api.getWXAppSupportAPI() < 570425345) {
                Toast.makeText(getActivity(), "请确保已安装具有支付功能的微信版本", Toast.LENGTH_SHORT).show();
                //防止以后无回调的情况
                hideTipsProgressDialog();
                onFail();
                return;
            }
            doWx(data);
        }
    }


    protected void dpPaySuccess() {
        if (orderId == null) {
            showPurchaseFailedDia(getActivity(), -4);
        }
        defaultDialog.setText("正在获取支付状态，请不要离开");
        // One call is one query. With countTime at 10, the first call sends at 9 and the tenth
        // call sends at 0, so a round makes at most ten requests.
        countTime--;
        TestNetEntity netEntity;

        // Without surePayUrlOptions only OrderID is sent by GET. With options, the httpParams go
        // in first and OrderID last, so OrderID overrides a param of the same name.
        if (payDescEntity.surePayUrlOptions == null) {

            netEntity = new TestNetEntity("获取订单结果"
                    , payDescEntity.surePayUrl
                    , "get");

            JsonObject data = new JsonObject();
            data.addProperty("OrderID", orderId);
            netEntity.setData(data);

        } else {
            netEntity = new TestNetEntity("获取订单结果"
                    , payDescEntity.surePayUrl
                    , payDescEntity.surePayUrlOptions.httpMethod);
            JsonObject data = new JsonObject();

            Iterator<String> keys = payDescEntity.surePayUrlOptions.httpParams.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                data.addProperty(key, payDescEntity.surePayUrlOptions.httpParams.get(key));
            }
            data.addProperty("OrderID", orderId);
            netEntity.setData(data);
        }
        netEntity.setType(String.class);
        new TestNetRecevier(getActivity(), netEntity)
                .setShowDialog(false)
                .setListener(new NetSuccessFailedListener<String>() {
                    @Override
                    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                        defaultDialog.setText("请稍后...");
                        // Clearing the flag here stops a later onResume from asking the user
                        // whether they paid.
                        resetInWxZhi();//此刻标记已经处理了微信未处理返回的情况
                        showSuccessDia(getActivity(), msg);
                    }

                    @Override
                    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                        // A failure while queries remain schedules the next one after 1000 ms.
                        // Once countTime reaches 0, it waits 200 ms, resets countTime to 10 and
                        // shows the retry dialog, whose OK button starts a new round of up to ten.
                        if (countTime > 0) {
                            cancel.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dpPaySuccess();
                                }
                            }, 1000);
                        } else {
                            cancel.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    countTime = 10;
                                    showPurchaseDia(getActivity(), -5);
                                }
                            }, 200);
                        }
                    }
                }).run();
    }


    /**
     * Hides the overlay and closes the whole fragment; any exception from this teardown is caught
     * and ignored.
     */
    protected void doSuccessPayResult(String msg) {
        try {
            hideTipsProgressDialog();
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Called from every path that has dealt with the WeChat result, so onResume stops treating the
     * payment as unanswered.
     */
    void resetInWxZhi() {
        isInWxZhiFu = false;
    }

    //////////////////////////////////////////微信支付//////////////////////////////////////////////////////////////////////////
    protected void doWx(JSONObject data) throws JSONException {
        // The orderid and the seven request fields are required; a missing key throws before
        // sendReq, so no request goes out and isInWxZhiFu stays false.
        orderId = data.getString("orderid");
        PayReq payReq = new PayReq();
        payReq.appId = data.getString("appid");
        payReq.partnerId = data.getString("partnerid");
        payReq.prepayId = data.getString("prepayid");
        payReq.nonceStr = data.getString("noncestr");
        payReq.timeStamp = data.getString("timestamp");
        payReq.packageValue = data.getString("package");
        payReq.sign = data.getString("sign");
        // The app is registered under the appid from the server response, which may differ from
        // the AppId_Wx used to create api.
        api.registerApp(payReq.appId);
        // isInWxZhiFu is set only after sendReq returns, marking that a result event or a resume
        // is now expected.
        api.sendReq(payReq);
        //标记进入微信支付
        isInWxZhiFu = true;

    }

    /**
     * Gson maps the server body onto AliOrderInfo. orderId is stored before pay is called so that
     * the result callback's dpPaySuccess has an order to query.
     */
    protected void dozfb(final String msg) {
        AliOrderInfo aliOrderInfo =
                new Gson().fromJson(msg, AliOrderInfo.class);
        orderId = aliOrderInfo.getOrderid();
        AliPayUtil payUtil = new AliPayUtil(getActivity());

        payUtil.setPayResultInterface(new PayResultInterface() {
            @Override
            public void onResult(String msg) {
                Activity activity = getActivity();
                PayResult payResult = new PayResult(msg);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    dpPaySuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Status "8000" shows only a toast; it neither starts a status query nor calls
                    // a listener.
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    // Each of "4000", "6001" and "6002" ends in the failure dialog, showing either
                    // that status's fixed text (codes -1, -2, -3) or the memo from the result; any
                    // status not listed does nothing.
                    if (payResult.getResult() == null && !"".equals(payResult.getResult()))
                        showPurchaseFailedDia(activity, -1);
                    else
                        showPurchaseFailedDia(activity, payResult.getMemo());

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    if (payResult.getResult() == null && !"".equals(payResult.getResult()))
                        showPurchaseFailedDia(activity, -2);
                    else showPurchaseFailedDia(activity, payResult.getMemo());
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    if (payResult.getResult() == null && !"".equals(payResult.getResult()))
                        showPurchaseFailedDia(activity, -3);
                    else showPurchaseFailedDia(activity, payResult.getMemo());
                }
            }
        });
        // The Alipay result arrives later through the PayResultInterface set above.
        payUtil.pay(aliOrderInfo);


    }

    /**
     * Delivered on the main thread, so it can show dialogs directly. The flag and any open "did
     * you pay?" question are cleared first; errCode 0 starts status polling, and any other code
     * shows the -1 failure text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayReportMsg event) {
        resetInWxZhi();
        cancelTipsDia();
        Activity activity = getActivity();
        // 0 表示微信支付成功
        if (event.errCode == 0) {
            dpPaySuccess();
        } else {
            showPurchaseFailedDia(activity, -1);
        }
    }

    /**
     * The field is nulled only when the dialog is showing; a dialog that was already dismissed
     * stays referenced until the next showTipsDia.
     */
    protected void cancelTipsDia() {
        if (tipsdialog != null && tipsdialog.isShowing()) {
            tipsdialog.cancel();
            tipsdialog.dismiss();
            tipsdialog = null;
        }
    }

    /**
     * Asks whether the payment already succeeded. "Yes" reopens the overlay and starts a polling
     * round; "No" and the close icon only dismiss the question, leaving the payment dialog open
     * for another attempt.
     */
    protected void showTipsDia(final FragmentActivity activity) {

        if (tipsdialog != null && tipsdialog.isShowing()) {
            tipsdialog.cancel();
            tipsdialog.dismiss();
            tipsdialog = null;
        }
        tipsdialog = new AlertDialog.Builder(activity
                , R.style.CustomDialog).create();
        tipsdialog.setCancelable(false);
        // The content view is set after show(), because AlertDialog installs its own content when
        // first shown and would overwrite a view set earlier.
        tipsdialog.show();
        View layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_fail, null);
        Button btn_cancel = (Button) layout1.findViewById(R.id.btn_dial_cancel);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        ImageView iv_close = (ImageView) layout1.findViewById(R.id.iv_close);
        String showText = "是否已经支付成功";
        btn_ok.setText("是");
        btn_cancel.setText("否");
        tv_cause.setText(showText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsdialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsdialog.dismiss();
                defaultDialog.showDialog(getActivity(), "正在获取支付状态，请不要离开");
                dpPaySuccess();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsdialog.dismiss();
            }
        });
        tipsdialog.setContentView(layout1);

    }

    /**
     * OK first tells the listener about the success with the server's message, then closes the
     * fragment 600 ms later through doSuccessPayResult.
     */
    protected void showSuccessDia(FragmentActivity activity, final String msg) {

        if (suredialog != null && suredialog.isShowing()) {
            suredialog.cancel();
            suredialog.dismiss();
            suredialog = null;
        }
        suredialog = new AlertDialog.Builder(activity
                , R.style.CustomDialog).create();
        suredialog.setCancelable(false);
        suredialog.show();

        View layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_success, null);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        btn_ok.setText("确认");
        tv_cause.setText("恭喜你已完成支付！");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suredialog.dismiss();
                onSuccess(msg);
                cancel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doSuccessPayResult(msg);
                    }
                }, 600);

            }
        });
        suredialog.setContentView(layout1);
    }

    /**
     * Only -5 has its own text; any other code shows the generic busy message.
     */
    protected void showPurchaseDia(FragmentActivity activity, int errCode) {

        if (suredialog != null && suredialog.isShowing()) {
            suredialog.cancel();
            suredialog.dismiss();
            suredialog = null;
        }
        suredialog = new AlertDialog.Builder(activity
                , R.style.CustomDialog).create();
        suredialog.setCancelable(false);
        suredialog.show();

        View layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_sure, null);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);

        String showText = "失败原因：系统繁忙，请稍后再试";//未知错误
        if (errCode == -5) {
            showText = "确认支付结果失败，保证网络通畅后重试";
        }

        tv_cause.setText(showText);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suredialog.dismiss();
                // countTime was already reset to 10 before this dialog was shown, so OK starts a
                // full new round.
                dpPaySuccess();
            }
        });
        suredialog.setContentView(layout1);
    }


    /**
     * A String is shown as it stands, and an Integer is unboxed into errCode. Any other object, or
     * null, makes the cast throw and the text becomes "失败原因：error". An empty String leaves errCode
     * at 0, so the mapping below shows the busy message.
     */
    public void showPurchaseFailedDia(Activity activity, Object err) {
        int errCode = 0;
        String showText = "";
        if (err instanceof String) {
            showText = "" + err;
        } else
            try {
                errCode = (int) err;
            } catch (Exception e) {
                showText = "失败原因：error";//未知错误
            }


        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialog.Builder(activity
                , R.style.CustomDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        View layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_fail, null);
        Button btn_cancel = (Button) layout1.findViewById(R.id.btn_dial_cancel);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        ImageView iv_close = (ImageView) layout1.findViewById(R.id.iv_close);
        // Maps codes to texts: -1 payment failed, -2 user cancelled, -3 network error, -4 no order
        // number, -5 status not confirmed; 0 and any other code give the busy message.
        if ("".equals(showText)) {
            if (errCode == -1)
                showText = "支付结果失败";//失败
            else if (errCode == -2)
                showText = "失败原因：用户取消购买";
            else if (errCode == -3)
                showText = "失败原因：网络异常，请稍后再试";
            else if (errCode == -4)
                showText = "失败原因：无法获取订单号";
            else if (errCode == -5)
                showText = "确认支付结果失败，请稍后再试";
            else showText = "失败原因：系统繁忙，请稍后再试";//未知错误
        }

        tv_cause.setText(showText);
        // All three controls do the same thing: close the dialog, hide the overlay and report
        // failure, leaving the payment dialog open.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideTipsProgressDialog();
                onFail();

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideTipsProgressDialog();
                onFail();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideTipsProgressDialog();
                onFail();
            }
        });
        dialog.setContentView(layout1);
    }

    /**
     * Public so callers outside can report failure; it does nothing when no listener is set.
     */
    public void onFail() {
        if (payStateListener != null) {
            payStateListener.onFailed(payDescEntity);
        }
    }

    /**
     * Receives the status-query response body from the success dialog.
     */
    protected void onSuccess(String msg) {
        if (payStateListener != null) {
            payStateListener.onSuccess(payDescEntity, msg);
        }
    }

    /**
     * Safe to call before initView because of the null check; it only hides the overlay, while
     * onDestroy dismisses it.
     */
    public void hideTipsProgressDialog() {
        if (defaultDialog != null)
            defaultDialog.hideDialog();
    }

    @Override
    public void onDetach() {
        // Unregisters before the fragment detaches, so no PayReportMsg reaches a fragment without
        // an activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Must be set before a payment finishes, or success and failure go unreported.
     */
    public void setPayStateListener(PayStateListener payStateListener) {
        this.payStateListener = payStateListener;
    }
}
