/*
 * Shows a coupon inside PayFragmentActivityRenJiao and turns a tap on the use button into two
 * chained requests through PayActionDoRenJiao. Setup reads the coupon from the host and picks
 * images by app edition. A tap first asks for the coupon's status, and only status 1 leads to the
 * request that spends it. A successful spend posts a PayAuthorityMsg on the EventBus and closes
 * the host. A used coupon instead posts IngorePayMsgRenJiao once the user confirms the dialog.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrelio.sysclearning.application.AppConfigRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.IngorePayMsgRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayCouponEntityRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UseConcusFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener {
    PayFragmentActivityRenJiao payFragmentActivity;
    @InV(id = R.id.useImage, on = true)
    ImageView useImage;
    @InV(id = R.id.realImage)
    SimpleDraweeView realImage;
    /**
     * Coupon read from the host in init; doUseImage sends this object, not the one parsed from the
     * status reply.
     */
    PayCouponEntityRenJiao payCouponEntity;
    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
     */
    long time = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a PayFragmentActivityRenJiao.
        payFragmentActivity = (PayFragmentActivityRenJiao) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_action_payinfo_use;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // init reads payFragmentActivity, so it relies on onAttach having run first.
        init();
    }

    private void init() {
        payCouponEntity = payFragmentActivity.getPayCouponEntity();
        // With an image URL, editions 7 and 5 show a bundled image and the use-now button, while
        // other editions load the coupon's own image; with no URL only the default button image is
        // set.
        if (payCouponEntity.CouponImage != null) {
            if (AppConfigRenJiao.getAppEdition() == 7 || AppConfigRenJiao.getAppEdition() == 5) {
                realImage.setImageURI(Uri.parse("res:///2131230851"));
                useImage.setImageResource(R.drawable.act_zeropay_usenow);
            } else {
                realImage.setImageURI("" + payCouponEntity.CouponImage);
                useImage.setImageResource(R.drawable.act_pay_action_do);
            }
        } else {//其他的默认图片也没有做
            useImage.setImageResource(R.drawable.act_pay_action_do);

        }
    }


    @Override
    public void onClick(View v) {
        // A click 400 ms after an accepted one fails this check and does nothing; time moves only
        // when a click passes.
        if (System.currentTimeMillis() - time >= 1000) {
            time = System.currentTimeMillis();
            if (v.getId() == R.id.useImage) {
                StatisticsRenJiao.onEvent(activity, "btn_lingyuangou_lijishiyong");
                // The event log and click sound run at once, without waiting for the status reply.
                doStatus();
                MediaPlayerUtilRenJiao.play(activity, "soundEffect/pay/act_pay_action_click01.mp3");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 检测优惠卷的状态
     */
    void doStatus() {
        new PayActionDoRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier netRecevier, String tag, String back) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // The cast assumes the request hands back a TestNetRecevier, whose entity supplies
                // the Gson target type.
                TestNetRecevier testNetRecevier = (TestNetRecevier) netRecevier;
                PayCouponEntityRenJiao couponEntity = gson.fromJson(back, testNetRecevier.getEntity().type);
                // CouponStatus is an int, so the concatenation yields text such as 1 for the
                // switch; values other than 0, 1 and 2 do nothing.
                String status = "" + couponEntity.CouponStatus;
                if (AppConfigRenJiao.getAppEdition() == 7 || AppConfigRenJiao.getAppEdition() == 5) {
                    realImage.setImageURI(Uri.parse("res:///2131230851"));
                } else {
                    realImage.setImageURI("" + couponEntity.CouponImage);
                }
                if (status != null) {
                    switch (status) {
                        case "0"://用户未拥有该优惠券
                            DialogUtilRenJiao.createFailedDialog(rootActivity, "用户未拥有优惠卷");
                            break;
                        case "1"://可使用
                            //购课
                            doUseImage();
                            break;
                        case "2"://已经使用了
                            // Confirming posts IngorePayMsgRenJiao with code 0 and the EBOOK
                            // model, then closes the host activity.
                            DialogUtilRenJiao.createYHUsedDialog(rootActivity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new IngorePayMsgRenJiao(0, IngorePayMsgRenJiao.EBOOK));
                                    getActivity().finish();
                                }
                            });

                            break;

                    }
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier netRecevier, String tag, String msg) {
                // Any failed status request shows the generic failure dialog.
                DialogUtilRenJiao.createFailedDialog(payFragmentActivity);
            }
        }).doGetCouponStatus();

    }

    /**
     * 使用优惠卷
     */
    private void doUseImage() {
        new PayActionDoRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier netRecevier, String tag, String back) {
                // An empty body, a body that is not JSON, or one without UserCombo all show the
                // same dialog and leave the activity open.
                if ("".equals(back)) {
                    DialogUtilRenJiao.createFailedDialog(payFragmentActivity, "无法获取用户权限信息！");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(back);
                        String authorityDescription = jsonObject.getString("UserCombo");
                        // Sends the UserCombo text, tagged with this fragment's name and code 0,
                        // together with the host's request parameters.
                        EventBus.getDefault().post(new PayAuthorityMsg("UseConcusFragment", 0, payFragmentActivity.getReqParams(), authorityDescription, "支付权限描述字符串"));
                        getActivity().finish();
                    } catch (JSONException e) {
                        DialogUtilRenJiao.createFailedDialog(payFragmentActivity, "无法获取用户权限信息！");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier netRecevier, String tag, String msg) {
                DialogUtilRenJiao.createFailedDialog(payFragmentActivity, "优惠券使用失败！");
            }
        }).doUseCoupon(payCouponEntity);
    }
}
