/*
 * Sends the payment-related requests through TestNetRecevier and acts on their replies. Each
 * request method reads the stored user id and quietly does nothing if it is missing. Otherwise it
 * builds a JsonObject of parameters, sets the Gson type for the reply, may attach a context object
 * with setObj, and registers this instance as the listener. onSuccess hands every reply to an
 * external listener if one is set. If none is set, it routes by URL: a combo reply either opens
 * the pay screen at once or leads to a ticket request whose Type picks which screen opens.
 * onFailed tells any listener first and then still does its own handling.
 */
package com.valrelio.sysclearning.module.pay.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.OrderListEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayCouponEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayGetTicketStateEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionResultRenJiao;
import com.valrelio.sysclearning.module.pay.entity.SlectPayEnityRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**所有的接口的 请求
 */

public class PayActionDoRenJiao implements NetSuccessFailedListener {
    /**
     * Used for shared-preference reads, for creating receivers, for toasts and for starting
     * PayFragmentActivityRenJiao.
     */
    Activity rootActivity;
    /**
     * When non-null, this listener takes over all success handling, and the URL routing in
     * onSuccess is skipped. Failures are still handled locally after it is notified.
     */
    NetSuccessFailedListener listener;

    public PayActionDoRenJiao(Activity activity) {
        this.rootActivity = activity;
    }

    /**
     * Returns this so a caller can chain it, e.g. new
     * PayActionDoRenJiao(a).setListener(l).doGetOrderList().
     */
    public PayActionDoRenJiao setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 优惠介绍
     * 判断所进入的 支付入口
     *
     * @param paramsEnity 优惠券介绍进入的判断
     */
    public void doSlectPayFragment(final SlectPayEnityRenJiao paramsEnity) {
        // No stored user id means no request and no callback at all.
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;
        String courseId = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
        //根据课程id获取优惠卷信息(GetTicketByCourseId)
        TestNetEntity entity = new TestNetEntity("根据课程id获取优惠券信息(GetTicketByCourseId)(判断支付入口)", "http://pay-service.example/api/Ticket/GetTicketByCourseId", "post");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AppID", ConfigureRenJiao.AppID);
        jsonObject.addProperty("CourseID", courseId);
        jsonObject.addProperty("Version", "V1");
        jsonObject.addProperty("UserID", userId);
        entity.setData(jsonObject);
        Type type = new TypeToken<PayGetTicketStateEntityRenJiao>() {
        }.getType();
        entity.setType(type);

        // An empty reply is turned into "{}" so it still reaches onSuccess, where it is parsed as
        // an empty object rather than reported as a failure.
        TestNetRecevier boo = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                getDataSuccess("{}");
            }
        };
        boo.setShowDialog(true);
        boo.setLoadingDialog(new DialogLoadingRenJiao());
        boo.setMonitor(false, "pay/GetTicketByCourseId.json");
        boo.setListener(this);
        // The same SlectPayEnityRenJiao that carried the combo reply rides along. The ticket
        // branch of onSuccess reads back its msg and type to build the screen.
        boo.setObj(paramsEnity);
        boo.run();
    }

    /**
     * 获取支付列表套餐
     */
    public void doPayOptionResult(final String req) {
        doPayOptionResult(req, null);
    }

    /**
     * Entry point of the purchase flow. A non-null entity later lets onSuccess skip the ticket
     * request and open the coupon-activity screen directly.
     */
    public void doPayOptionResult(final String req, final YHMessageEntityRenJiao entity) {
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;

        SlectPayEnityRenJiao paramsEnity = new SlectPayEnityRenJiao();
        paramsEnity.req = req;
        paramsEnity.yhEntity = entity;

        TestNetEntity payListEntity = new TestNetEntity("获取支付列表套餐", "http://pay-service.example/api/Pay/GetComboNew", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AppID", ConfigureRenJiao.AppID);
        jsonObject.addProperty("SyetemID", "1");
        jsonObject.addProperty("UserID", userId);
        payListEntity.setData(jsonObject);
        final Type type = new TypeToken<PayOptionResultRenJiao>() {
        }.getType();
        payListEntity.setType(type);
        // The combo type is kept on the params because the screen launchers parse the saved combo
        // text with req.type. When the ticket reply arrives, the receiver's own type is the ticket
        // type, not this one.
        paramsEnity.type = type;
        new TestNetRecevier(rootActivity, payListEntity) {
            @Override
            protected void getDataNothing(String msg) {
                // An empty reply is handed to onSuccess as the text "[]" instead of going through
                // the failure path.
                PayActionDoRenJiao.this.onSuccess(this, this.getUrl(), "[]");
            }
        }
                .setMonitor(false, "pay/PayOptionResult.json")
                .setShowDialog(true).setObj(paramsEnity)
                .setLoadingDialog(new DefaultDialogLoading())
                .setListener(this)
                .run();
    }

    /**
     * Takes no user id and attaches no object. onSuccess has no branch for this URL, so without an
     * external listener the parsed reply is not acted on.
     */
    public void doGetPayList() {
        TestNetEntity payListEntity = new TestNetEntity("获取获取支付方式", "http://pay-service.example/api/Pay/GetPayList", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AppID", ConfigureRenJiao.AppID);
        jsonObject.addProperty("channel","301");
        payListEntity.setData(jsonObject);
        final Type type = new TypeToken<ArrayList<PayMethodEntity>>() {
        }.getType();
        payListEntity.setType(type);
        new TestNetRecevier(rootActivity, payListEntity) {
            @Override
            protected void getDataNothing(String msg) {
                PayActionDoRenJiao.this.onSuccess(this, this.getUrl(), "[]");
            }
        }
                .setMonitor(false, "pay/GetPayList.json")
                .setShowDialog(true).setLoadingDialog(new DefaultDialogLoading())
                .setListener(this)
                .run();
    }


    /**
     * 获取订单列表信息
     */
    public void doGetOrderList() {
        // With no listener, a successful reply opens PayFragmentActivityRenJiao at index 2 with
        // the parsed order list.
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;
        TestNetEntity getOrderListEntity = new TestNetEntity("获取订单列表信息", "http://pay-service.example/api/Pay/GetOrderList", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", userId);
        jsonObject.addProperty("AppID", ConfigureRenJiao.AppID);
        getOrderListEntity.setData(jsonObject);
        final Type type = new TypeToken<ArrayList<OrderListEntityRenJiao>>() {
        }.getType();
        getOrderListEntity.setType(type);
        new TestNetRecevier(rootActivity, getOrderListEntity) {
            @Override
            protected void getDataNothing(String msg) {
                PayActionDoRenJiao.this.onSuccess(this, this.getUrl(), "[]");
            }
        }
                .setMonitor(false, "pay/GetOrderList.json")
                .setShowDialog(true).setLoadingDialog(new DefaultDialogLoading())
                .setListener(this)
                .run();
    }

    /**
     * 获取优惠券信息
     */
    public void doGetCoupon() {
        // Runs without a dialog and without an empty-reply override. As with the pay list,
        // onSuccess has no local branch for this URL.
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;
        TestNetEntity getCouponEntity = new TestNetEntity("获取优惠卷", "http://pay-service.example/api/Activity/GetCoupon", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", userId);
        getCouponEntity.setData(jsonObject);
        final Type type = new TypeToken<PayCouponEntityRenJiao>() {
        }.getType();
        getCouponEntity.setType(type);
        new TestNetRecevier(rootActivity, getCouponEntity)
                .setShowDialog(false).setListener(this)
                .run();

    }

    /**
     * 查询用户套餐权限
     */
    public void doQueryUserCombo(OnAuthorityInterfaceRenJiao authoruty) {
        // The callback travels as the receiver's object. Locally, onSuccess passes it the parsed
        // purchase list and onFailed calls onNetFailed. When a listener is set, the success path
        // goes to the listener instead, while failure still reaches this callback.
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;
        TestNetEntity queryUserComboEntity = new TestNetEntity("获取用户权限信息", "http://pay-service.example/api/Account/QueryUserCombo", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", userId);
        queryUserComboEntity.setData(jsonObject);
        final Type type = new TypeToken<ArrayList<PurchaseInfoRenJiao>>() {
        }.getType();

        queryUserComboEntity.setType(type);
        new TestNetRecevier(rootActivity, queryUserComboEntity)
                .setMonitor(false, "pay/QueryUserCombo.json")
                .setShowDialog(false).setListener(this)
                .setObj(authoruty)
                .run();
    }

    /**
     * 查询用户优惠券状态(0:未拥有优惠券 1:有优惠券未使用 2:已经使用优惠券)
     */
    public void doGetCouponStatus() {
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userId == null) return;
        TestNetEntity queryUserComboEntity = new TestNetEntity("查询用户优惠卷状态(0:未拥有优惠卷 1:有优惠卷未使用 2:已经使用优惠卷)", "http://pay-service.example/api/Activity/GetCouponStatus", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", userId);
        queryUserComboEntity.setData(jsonObject);

        // A plain Class is given as the reply type here instead of a TypeToken, since the target
        // is not generic.
        queryUserComboEntity.setType(PayCouponEntityRenJiao.class);
        new TestNetRecevier(rootActivity, queryUserComboEntity)
                .setShowDialog(true).setLoadingDialog(new DefaultDialogLoading())
                .setListener(this)
                .run();
    }

    /**
     * 使用优惠券
     */
    public void doUseCoupon(PayCouponEntityRenJiao payCouponEntity) {
        // Both the user id and the current course id are needed. payCouponEntity must be non-null
        // because its CouponKey is read unconditionally.
        String userId = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        String payCourseId = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
        if (userId == null || payCourseId == null) return;


        TestNetEntity useCoupoEntity = new TestNetEntity("使用优惠劵", "http://pay-service.example/api/Activity/UseCoupon", "get");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", userId);
        jsonObject.addProperty("CourseID", payCourseId);
        jsonObject.addProperty("CouponKey", payCouponEntity.CouponKey);
        useCoupoEntity.setData(jsonObject);
        // The reply is mapped to String, so its text is not turned into an entity.
        Type type = String.class;
        useCoupoEntity.setType(type);

        new TestNetRecevier(rootActivity, useCoupoEntity)
                .setShowDialog(true)
                .setLoadingDialog(new DefaultDialogLoading())
                .setListener(this).run();


    }


    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null) {
            listener.onSuccess(abstractNetRecevier, url, msg);
        } else {
            // The cast relies on every request in this class being sent through a TestNetRecevier.
            TestNetRecevier recevier = ((TestNetRecevier) abstractNetRecevier);
            // A fresh Gson is built on each reply. Pretty printing only affects output, so it has
            // no effect on the fromJson calls here.
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .create();
            try {
                // Replies are told apart by a path substring of the request URL. A URL that
                // matches no branch is ignored.
                if (url.indexOf("/api/Pay/GetComboNew") != -1) {
                    SlectPayEnityRenJiao req = (SlectPayEnityRenJiao) recevier.getObj();
                    // The raw combo text is stored on the params so it survives the follow-up
                    // ticket request and can be parsed later.
                    req.msg = msg;
                    if (req.yhEntity != null) {//已经拿到优惠券信息
                        goToPayFragmentNewActivity(gson, req, recevier, url);
                    } else {//没有拿到
                        // Chains into the ticket request with the same params object, so its reply
                        // lands in the GetTicketByCourseId branch below with msg and type intact.
                        doSlectPayFragment(req);
                    }
                } else if (url.indexOf("/api/Pay/GetOrderList") != -1) {
                    // Parsed with the receiver's own type, an ArrayList of OrderListEntityRenJiao,
                    // which is passed as a Serializable extra.
                    ArrayList<OrderListEntityRenJiao> object = gson.fromJson(msg, recevier.getEntity().type);
                    Intent intent = new Intent(rootActivity, PayFragmentActivityRenJiao.class);
                    intent.putExtra("OrderListEntity", object);
                    intent.putExtra("index", 2);
                    rootActivity.startActivity(intent);
                } else if (url.indexOf("/api/Account/QueryUserCombo") != -1) {
                    ArrayList<PurchaseInfoRenJiao> object = gson.fromJson(msg, recevier.getEntity().type);
                    OnAuthorityInterfaceRenJiao authoruty = (OnAuthorityInterfaceRenJiao) recevier.getObj();
                    if (authoruty != null) {
                        authoruty.onNetSuccess(object);
                    }
                } else if (url.indexOf("/api/Ticket/GetTicketByCourseId") != -1) {
                    SlectPayEnityRenJiao req = (SlectPayEnityRenJiao) recevier.getObj();
                    PayGetTicketStateEntityRenJiao object = gson.fromJson(msg, recevier.getEntity().type);
                    // Type 0 opens the ordinary list at index 1 and Type 1 opens the
                    // coupon-activity list at index 4. Any other value opens nothing.
                    if (object.Type == 0) {//普通
                        goToPayFragmentActivity(gson, req, recevier, url);
                    } else if (object.Type == 1) {//优惠券活动
                        goToPayFragmentNewActivity(gson, req, recevier, url);
                    }
                }


            } catch (Exception e) {
                // Any parse or cast error is reported through onFailed with the exception message,
                // so it ends in a toast or an onNetFailed call.
                onFailed(abstractNetRecevier, url, e.getMessage());
            }
        }
    }


    /**
     * Keeps only options with ComboType 0, e.g. types [0, 1, 0] pass two options. If none remain,
     * only a toast is shown and no screen opens.
     */
    private void goToPayFragmentNewActivity(Gson gson, SlectPayEnityRenJiao req, TestNetRecevier recevier, String url) {
        PayOptionResultRenJiao result = gson.fromJson(req.msg, req.type);
        ArrayList<PayOptionEntityRenJiao> optionInfos = new ArrayList<PayOptionEntityRenJiao>();
        // A missing list is replaced by an empty one, so the loop runs zero times and the toast
        // path is taken.
        if (result.List == null) result.List = new ArrayList<PayOptionEntityRenJiao>();
        for (int i = 0; i < result.List.size(); i++) {
            if (result.List.get(i).ComboType == 0) {
                optionInfos.add(result.List.get(i));
            }
        }
        if (optionInfos.size() == 0) {
            Toast.makeText(rootActivity, "未查找到支付套餐信息！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(rootActivity, PayFragmentActivityRenJiao.class);
            intent.putExtra("index", 4);
            intent.putExtra("PayOptionEntitys", optionInfos);
            if (req.yhEntity != null) {
                intent.putExtra(YHMessageEntityRenJiao.class.getCanonicalName(), req.yhEntity);
            }
            if (recevier.getObj() != null) {
                intent.putExtra("reqParams", req.req);
            }
            rootActivity.startActivity(intent);

        }

    }

    /**
     * Passes every option on, and stamps result.Status onto each ComboType 1 option. Example:
     * Status 2 with types [0, 1] sets the second option's ComboTypeUseState to 2. The list is
     * result.List itself, so the change is made in place.
     */
    private void goToPayFragmentActivity(Gson gson, SlectPayEnityRenJiao req, TestNetRecevier recevier, String url) {
        PayOptionResultRenJiao result = gson.fromJson(req.msg, req.type);
        ArrayList<PayOptionEntityRenJiao> optionInfos = new ArrayList<PayOptionEntityRenJiao>();
        if (result.List != null)
            optionInfos = result.List;

        for (int i = 0; i < optionInfos.size(); i++) {
            if (optionInfos.get(i).ComboType == 0) {
            } else if (optionInfos.get(i).ComboType == 1) {
                PayOptionEntityRenJiao yhhd = optionInfos.get(i);
                yhhd.ComboTypeUseState = result.Status;
            }
        }
        Intent intent = new Intent(rootActivity, PayFragmentActivityRenJiao.class);
        intent.putExtra("index", 1);
        intent.putExtra("PayOptionEntitys", optionInfos);
        if (recevier.getObj() != null) {
            intent.putExtra("reqParams", req.req);
        }
        rootActivity.startActivity(intent);

    }

    /**
     * Any listener hears of the failure first, but the local handling below runs in every case.
     */
    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null) {
            listener.onFailed(abstractNetRecevier, url, msg);
        }
        try {
            TestNetRecevier recevier = ((TestNetRecevier) abstractNetRecevier);
            if (url.indexOf("/api/Account/QueryUserCombo") != -1) {

                OnAuthorityInterfaceRenJiao authoruty = (OnAuthorityInterfaceRenJiao) recevier.getObj();
                if (authoruty != null) {
                    authoruty.onNetFailed();
                }
            } else {
                // A null message becomes an empty toast instead of failing on length.
                if (msg == null) msg = "";
                // Messages longer than 20 characters are cut to their first 19. A 25-character
                // message, for example, shows 19 characters.
                if (msg.length() > 20) {
                    msg = msg.substring(0, 19);
                }
                Toast.makeText(rootActivity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }
}
