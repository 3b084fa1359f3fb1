/*
 * Runs the payment screen, hosted by a PayFragmentActivityRenJiao that supplies the price options
 * and request parameters. On start it shows the first option's price, then picks the current
 * course from the cached course list, or loads the list from the network, and fills in the
 * selected-class views. A class chooser and a coupon chooser report back through
 * transSelectClassValue and the click handlers. The pay dialog needs the payment-method list
 * first: doShowPayDialog fetches it on first use and calls itself again once it arrives. EventBus
 * registration in onAttach is paired with unregistration in onDetach.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.IngorePayMsgRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionEntityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionResultRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.JsonOperateRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.PayDescEntity;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.PayPageShowEvent;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.ui.PayDialogFragment;
import com.peldevia.paypkg.ui.PayStateListener;
import com.peldevia.paypkg.ui.PayUiCllickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值模块
 */
public class PayFragmentNewRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener, SelectClassFragmentRenJiao.SelectClassTransfer {
    /**
     * Set by the cast in onAttach, so hosting this fragment in any other activity type throws
     * ClassCastException; every later call assumes it is set.
     */
    PayFragmentActivityRenJiao payFragmentActivity;
    @InV(on = true, id = R.id.ib_feedback_back)
    ImageButton ib_feedback_back;
    @InV(on = true, id = R.id.prl_to_select_class)
    PercentRelativeLayout prl_to_select_class;
    @InV(on = true, id = R.id.prl_pay_notice)
    PercentRelativeLayout prl_pay_notice;
    @InV(on = true, id = R.id.tv_to_account)
    TextView tv_to_account;
    @InV(on = true, id = R.id.prl_yhcontent)
    PercentRelativeLayout prl_yhcontent;

    @InV(id = R.id.selected_class_image)
    SimpleDraweeView selected_class_image;
    @InV(id = R.id.selected_class)
    TextView selected_class;
    @InV(id = R.id.yhcontent)
    TextView yhcontent;
    @InV(id = R.id.usemoney)
    TextView usemoney;
    @InV(id = R.id.usetime)
    TextView usetime;
    @InV(id = R.id.tv_account_money)
    TextView tv_account_money;
    @InV(id = R.id.prl_clear_account)
    PercentRelativeLayout prl_clear_account;
    boolean isSelectYH = false;

    /**
     * Stays null until doPayDialogAction parses a result; doShowPayDialog treats null as "fetch
     * first".
     */
    ArrayList<PayMethodEntity> payMethods = null;
    PayOptionResultRenJiao payOptionResult = null;
    /**
     * Always the first entry of optionInfos; its FeePrice drives every shown amount and its ID and
     * Month go into the order.
     */
    PayOptionEntityRenJiao payOptionEntity = null;
    ArrayList<PayOptionEntityRenJiao> optionInfos = null;
    CourseInforRenJiao courseInfor = null;
    ArrayList<CourseInforRenJiao> courseInfors = null;
    /**
     * Time of the last accepted click, compared in onClick.
     */
    long time = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        payFragmentActivity = (PayFragmentActivityRenJiao) activity;
        // Both subscriptions are sticky, so an IngorePayMsgRenJiao posted before this point is
        // delivered on registration and closes the activity at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 获取布局id
     *
     * @return id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_payinfo_open_learn_new_renjiao;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initData may finish the activity and return early when there are no options; init still
        // attaches the listeners afterwards.
        initData();
        init(view);
    }

    private void initData() {
        EventBus.getDefault().post(new PayPageShowEvent());
        optionInfos = payFragmentActivity.getPayOptions();
        // With no options the screen cannot price anything, so it shows a toast and closes;
        // payOptionEntity stays null.
        if (optionInfos == null || optionInfos.size() == 0) {
            Toast_UtilRenJiao.ToastString(rootActivity, "未查找到支付套餐信息！");
            payFragmentActivity.finish();
            return;
        }
        payOptionEntity = optionInfos.get(0);
        refreshUI();
        doDefaultSelectCourse();
        StatisticsRenJiao.onEvent(getContext(), "youxue_pay_layout");
    }


    private void doDefaultSelectCourse() {
        getCourseInfos();
        refreshCourseInfo();
    }

    private void refreshCourseInfo() {
        // Runs both at startup and after the network load; the course is matched on the stored
        // "CurrentCourseID" key.
        String courseId = UtilsRenJiao.sharePreGet(payFragmentActivity, "CurrentCourseID");

        courseInfor = getCurrentCourse(courseId, courseInfors);
        // With no match, courseInfor stays null and the views keep their defaults, which later
        // makes the coupon click return early.
        if (courseInfor != null) {
            selected_class.setText(courseInfor.getJuniorGrade() + courseInfor.getTeachingBooks());
            selected_class_image.setImageURI(courseInfor.getCourseCover());
            prl_clear_account.setVisibility(View.VISIBLE);
            if (payOptionEntity != null)
                changeAccount();
        }
    }

    private CourseInforRenJiao getCurrentCourse(String courseId, ArrayList<CourseInforRenJiao> courseInfors) {
        CourseInforRenJiao currentcourseInfor = null;
        // the list is still null while the course list is being loaded from the network
        for (int i = 0; courseInfors != null && i < courseInfors.size(); i++)
            if (courseInfors.get(i).getBookID().equals(courseId)) {
                currentcourseInfor = courseInfors.get(i);
            }
        return currentcourseInfor;
    }

    private void getCourseInfos() {
        // The network is only asked when the local list is null or empty.
        courseInfors = (ArrayList<CourseInforRenJiao>) JsonOperateRenJiao.getCourseInfors();
        if (courseInfors == null || courseInfors.size() == 0) {
            doNetForCourseInfors();
        }
    }

    private void doNetForCourseInfors() {
        new PayActionDoNewRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                ArrayList<CourseInforRenJiao> courseS = new ArrayList<CourseInforRenJiao>();
                // An empty body leaves an empty list, so refreshCourseInfo finds no course;
                // otherwise the body is parsed with the receiver's entity type and also written to
                // the cache folder.
                if (!"".equals(msg)) {
                    courseS = gson.fromJson(msg, recevier.getEntity().type);
                    saveJsonToFile(msg);
                }
                courseInfors = courseS;
                refreshCourseInfo();
            }

            private void saveJsonToFile(String msg) {
                String fileName = ConfigureRenJiao.AppID + ".json";
                FileOperateRenJiao.saveJsonData(msg, ConfigureRenJiao.folder_cache, fileName);
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                // On failure courseInfors keeps its null or empty value and no class is shown.
                Toast_UtilRenJiao.ToastString(payFragmentActivity, "获取不到相应的班级信息");
            }
        }).doGetClasses(true);
    }

    private void doNet() {

    }

    /**
     * 刷新界面信息
     */
    private void refreshUI() {
        ShowPayContent();
    }

    /**
     * 显示支付内容
     */
    private void ShowPayContent() {
        // For example, a FeePrice of 0 shows "¥0.01" because of getMoney's floor.
        usemoney.setText("¥" + getMoney(payOptionEntity.FeePrice));
    }


    private void init(View view) {

        ib_feedback_back.setOnClickListener(this);
        prl_to_select_class.setOnClickListener(this);
        prl_yhcontent.setOnClickListener(this);
        prl_pay_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click within 1000 ms of the last accepted one is dropped without updating time: clicks
        // at 5000, 5600 and 6100 ms run the first and the third, since 6100 − 5000 = 1100.
        if (System.currentTimeMillis() - time < 1000) return;
        time = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.ib_feedback_back:
                payFragmentActivity.finish();
                break;
            case R.id.tv_to_account:
                doShowPayDialog();
                break;
            case R.id.prl_to_select_class:
                SelectClassFragmentRenJiao fragment = new SelectClassFragmentRenJiao();
                fragment.setSelectClassTransfer(this);
                fragment.show(payFragmentActivity.getSupportFragmentManager(), "SelectClassFragment");
                break;
            case R.id.prl_yhcontent:
                // The coupon chooser needs a class name, a course ID and an option, and silently
                // does nothing if any is missing.
                String className = (String) selected_class.getText();
                String courseID = courseInfor == null ? null : courseInfor.getBookID();
                if (className == null || courseID == null || payOptionEntity == null) return;
                // The fee is passed as text made by concatenation, so 98.0 becomes "98.0" rather
                // than the two-decimal form.
                SelectYHTicketFragmentRenJiao selectYHTicketFragment = new SelectYHTicketFragmentRenJiao(className, courseID, payOptionEntity.FeePrice + "", payOptionEntity.ID);
                selectYHTicketFragment.show(payFragmentActivity.getSupportFragmentManager(), "selectYHTicketFragment");
                break;
            case R.id.prl_pay_notice:
                PayActionRenJiao.goToPayKonwFragment(rootActivity, "http://learning.example/xc/purchasenotes.html");
                break;
        }
    }

    public void changeAccount() {
        // For example, a FeePrice of 98 shows "98.00元"; callers check that payOptionEntity is not
        // null first.
        String money = getMoney(payOptionEntity.FeePrice);
        tv_account_money.setText(money + "元");
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayAuthorityMsg event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IngorePayMsgRenJiao event) {
        // Skipping payment closes the host activity as soon as the event arrives, including a
        // sticky one delivered on registration.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Matches the register call in onAttach so the detached fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * 做支付Dialog
     */
    private void doPayDialogAction() {
        // On success the parsed list is stored and doShowPayDialog is called again, now passing
        // its null check; a null parse or a network failure shows the failure dialog and leaves
        // payMethods null, so the next attempt fetches again.
        new PayActionDoRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                payMethods = gson.fromJson(msg, recevier.getEntity().type);
                if (payMethods == null) {
                    DialogUtilRenJiao.createFailedDialog(rootActivity);
                    return;
                }
                doShowPayDialog();
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                DialogUtilRenJiao.createFailedDialog(rootActivity);
            }
        }).doGetPayList();
    }

    protected void doShowPayDialog() {
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        // With no stored UserID nothing happens and no message is shown.
        if (userID == null) {
            return;
        }
        if (payMethods == null) {
            doPayDialogAction();
            return;
        }

        PayDialogFragment payDialog = new PayDialogFragment();
        Bundle args = new Bundle();
        PayDescEntity payDesc = new PayDescEntity();
        payDesc.reqParams = payFragmentActivity.getReqParams();
        // Requires courseInfor to be set; the name matches the text shown in selected_class.
        payDesc.payName = courseInfor.getJuniorGrade() + courseInfor.getTeachingBooks();
        payDesc.payDesc = "（" + payOptionEntity.Month + "个月）";
        payDesc.AppId_Wx = ConfigureRenJiao.AppId_WX;
        Double money = 0.00;
        money = payOptionEntity.FeePrice;
        // For example, a FeePrice of 19.9 gives payFee "¥19.90" and realFee 19.9; a zero or
        // negative fee becomes 0.01 in both.
        payDesc.payFee = "¥" + getMoney(money);
        payDesc.realFee = Double.valueOf(getMoney(money));
        payDesc.UserID = userID;
        payDesc.payUrl = "http://learning.example/api/Pay/GetOrderID";
        payDesc.payUrlOptions = new PayDescEntity.PayUrlOptions();
        payDesc.payUrlOptions.httpMethod = "post";
        // These parameters are sent with the order-ID request: the chosen course, the price
        // option's ID and a fixed channel value.
        payDesc.payUrlOptions.httpParams.put("CourseID", courseInfor.getBookID());
        payDesc.payUrlOptions.httpParams.put("FeeComboID", payOptionEntity.ID);
        payDesc.payUrlOptions.httpParams.put("channel", "301");
        payDesc.surePayUrl = "http://learning.example/api/Pay/PaySuccess";
        payDesc.surePayUrlOptions = new PayDescEntity.SurePayUrlOptions();
        payDesc.surePayUrlOptions.httpMethod = "post";
        // The dialog gets the description and the method list through its arguments Bundle as
        // serializable values under these two keys.
        args.putSerializable("PayDescEntity", payDesc);
        args.putSerializable("PayMethodEntitys", payMethods);
        payDialog.setArguments(args);
        payDialog.setPayUiCllickListener(new PayUiCllickListener() {
            @Override
            public void onCancel() {
                // Cancelling opens a confirmation dialog; choice 0 rebuilds and reopens the pay
                // dialog through doShowPayDialog, and any other choice leaves it closed.
                CancelNewFramentRenJiao cancelDialog = new CancelNewFramentRenJiao();
                cancelDialog.setDialogListener(new CancelFramentRenJiao.DialogListener() {
                    @Override
                    public void payOrRefuse(int number) {
                        if (number == 0) {
                            doShowPayDialog();
                        }

                    }

                });

                cancelDialog.show(payFragmentActivity.getSupportFragmentManager(), "CancelFrament");

            }
        });
        payDialog.setPayStateListener(new PayStateListener() {

            @Override
            public void onSuccess(final PayDescEntity payDescEntity, String payOrderId) {
                String courseId = courseInfor.getBookID();
                // After a successful payment it requests the activation key for the course that
                // was selected at that moment.
                new PayActionDoNewRenJiao(payFragmentActivity).getPayVerifyCourseActivateKey(true, payFragmentActivity, courseId);
            }

            @Override
            public void onFailed(PayDescEntity payDescEntity) {
            }
        });
        payDialog.show(payFragmentActivity.getSupportFragmentManager(), "PayDialogFragment");
    }

    /**
     * 获取金额（保留两位小数），不大于0时取0.01
     *
     * @param realFee
     * @return
     */
    private String getMoney(double realFee) {
        // Formats to two decimals and floors non-positive amounts at 0.01, for example 0 → "0.01",
        // −5 → "0.01" and 98 → "98.00".
        return String.format("%.2f", realFee <= 0 ? 0.01 : realFee);
    }


    @Override
    public void transSelectClassValue(CourseInforRenJiao data) {
        // A null selection is ignored; otherwise it replaces courseInfor, which both the coupon
        // chooser and the pay dialog read, and refreshes the same views as refreshCourseInfo.
        if (data != null) {
            courseInfor = data;
            selected_class.setText(data.getJuniorGrade() + data.getTeachingBooks());
            selected_class_image.setImageURI(data.getCourseCover());
            prl_clear_account.setVisibility(View.VISIBLE);
            if (payOptionEntity != null)
                changeAccount();
        }

    }


}
