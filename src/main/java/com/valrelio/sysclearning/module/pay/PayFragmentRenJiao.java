/*
 * Shows the purchase options for the current course in a grid, lets the user pick one and drives
 * the payment flow for it. The host activity supplies the options and the request parameters.
 * Selecting an option flags it in the shared option list; for combo type 0 it fetches the payment
 * methods and opens a payment dialog, whose callbacks reopen it, clear the selection or post a
 * PayAuthorityMsg over EventBus. The fragment is on EventBus from onAttach to onDetach, and it
 * finishes the activity on a zero-error authority message or on a skip message. A sound effect
 * plays while the page is visible and pauses when it is hidden or paused.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentLinearLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.IngorePayMsgRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayOptionEntityRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.UnLimitGridViewRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayFragmentRenJiao extends SpeakModuleFragmentRenJiao implements AdapterView.OnItemClickListener, View.OnClickListener {
    @InV(id = R.id.optionstips)
    TextView optionstips;
    @InV(id = R.id.options)
    UnLimitGridViewRenJiao optionsGridView;
    @InV(id = R.id.ingroe)
    TextView ingroe;
    @InV(id = R.id.nianji)
    TextView nianji;
    /**
     * The adapter reads optionInfos directly, so changes to isSelect appear only after
     * notifyDataSetChanged.
     */
    PayOptionsListAdapter payOptionsListAdapter;
    PayFragmentActivityRenJiao payFragmentActivity;
    /**
     * Filled from the host activity in init and shared by the adapter, the coupon helper and the
     * selection code, which sets isSelect on its entries.
     */
    ArrayList<PayOptionEntityRenJiao> optionInfos;    //option
    PayFragmentCouponRenJiao payFragmentCoupon;       //优惠
    /**
     * Holds the list from the last successful fetch; doShowPayDialog reuses it, so reopening the
     * dialog after a cancel does not fetch again.
     */
    ArrayList<PayMethodEntity> payMethods = null;   //支付方法
    /**
     * Time of the last accepted tap, shared by onClick and onItemClick, so a tap on either within
     * 1000 ms of the previous accepted one is dropped.
     */
    long time = 0;
    MediaPlayer mediaPlayer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment only works inside PayFragmentActivityRenJiao; any other
        // host throws ClassCastException here.
        payFragmentActivity = (PayFragmentActivityRenJiao) activity;
        // Paired with unregister in onDetach, since EventBus throws if the same subscriber
        // registers twice. Both subscriptions are sticky, so a sticky event of either type that
        // was already posted is delivered during this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_payinfo_open_learn;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        init(view);
    }

    /**
     * Runs from initView, after onAttach, so payFragmentActivity is already set and the bound
     * views already exist.
     */
    private void init(View view) {
        EventBus.getDefault().post(new PayPageShowEvent());

        String ingroeUIPay = UtilsRenJiao.sharePreGet(rootActivity, "ingroeUIPay");
        String currCourseName = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseName");
        String currEditionName = UtilsRenJiao.sharePreGet(rootActivity, "CurrentEditionName");

        // Must come before the coupon helper and the adapter, because both read this list.
        optionInfos = payFragmentActivity.getPayOptions();                                                           //获取option
        payFragmentCoupon = new PayFragmentCouponRenJiao(payFragmentActivity, this, view, optionInfos);           //优惠券
        payFragmentCoupon.exeYhHuoDong();                                                       //优惠方法

        payOptionsListAdapter = new PayOptionsListAdapter(rootActivity);
        optionsGridView.setAdapter(payOptionsListAdapter);
        optionsGridView.setOnItemClickListener(this);

        // Joins edition and course with a dash; this text later becomes the payment name in
        // doShowPayDialog.
        HelperUtil.initSetText(nianji, currEditionName + "-" + currCourseName);

        // The skip button shows only when the stored flag is exactly the string "true"; any other
        // value, including a missing one, hides it and removes its listener.
        if ("true".equals(ingroeUIPay)) {
            ingroe.setVisibility(View.VISIBLE);
            ingroe.setOnClickListener(this);
        } else {
            ingroe.setVisibility(View.GONE);
            ingroe.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View v) {
        // time changes only when a tap is accepted, so ignored taps do not extend the 1000 ms
        // window.
        if (System.currentTimeMillis() - time >= 1000) {
            time = System.currentTimeMillis();
            if (v.getId() == R.id.ingroe) {
                StatisticsRenJiao.onEvent(activity, "btn_zhifu_tiaoguo");
                // The posted message comes back to this fragment's own subscriber, which finishes
                // the activity.
                doIngroe();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        if (System.currentTimeMillis() - time >= 1000) {
            time = System.currentTimeMillis();
            synchronized (this) {
                // Entries are compared by reference, so only the tapped entry is selected and
                // every other entry is cleared, even one with equal field values.
                PayOptionEntityRenJiao payOptionEntity = optionInfos.get(position);
                for (int i = 0; i < optionInfos.size(); i++) {
                    PayOptionEntityRenJiao options = optionInfos.get(i);
                    if (options == payOptionEntity) {
                        options.isSelect = true;
                        // The tips line shows the Month value of the tapped option.
                        HelperUtil.initSetText(optionstips, "（为了方便您的预习和学习，该册内容使用期限为" + options.Month + "个月）");
                    } else {
                        options.isSelect = false;
                    }
                }
                payOptionsListAdapter.notifyDataSetChanged();
                // Only combo type 0 starts the payment flow; other types stay selected and open no
                // dialog.
                if (payOptionEntity.ComboType == 0) {
                    doPayDialogAction(payOptionEntity);
                }
            }
        }
    }

    /**
     * Called on each path that abandons a payment attempt, so the grid stops highlighting an
     * option.
     */
    public void clearSelectState() {
        for (int i = 0; i < optionInfos.size(); i++) {
            PayOptionEntityRenJiao payOptionEntity = optionInfos.get(i);
            payOptionEntity.isSelect = false;
        }
        payOptionsListAdapter.notifyDataSetChanged();
    }

    private void doPayDialogAction(final PayOptionEntityRenJiao payOptionEntity) {
        // Each call sends a new request; on success the response JSON is parsed with the type that
        // the receiver's entity reports.
        new PayActionDoRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String requestUrl, String responseMsg) {
                TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // Overwrites any earlier cached list, so the dialog uses the latest fetch.
                payMethods = ((ArrayList<PayMethodEntity>) gson.fromJson(responseMsg, recevier.getEntity().type));
                // A null parse result is handled like a network failure: the selection is cleared
                // and the failure dialog is shown.
                if (payMethods == null) {
                    clearSelectState();
                    DialogUtilRenJiao.createFailedDialog(rootActivity);
                    return;
                }
                doShowPayDialog(payOptionEntity);
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String requestUrl, String responseMsg) {
                clearSelectState();
                DialogUtilRenJiao.createFailedDialog(rootActivity);
            }
        }).doGetPayList();
    }

    protected void doShowPayDialog(final PayOptionEntityRenJiao payOptionEntity) {
        // A null method list triggers a fresh fetch, which calls back here only when the response
        // parses to a list.
        if (payMethods == null) {//没有支付通道
            doPayDialogAction(payOptionEntity);
            return;
        }
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID == null) {//没有UserId
            // Without a user the selection is cleared. A missing course ID below also clears it.
            clearSelectState();
            return;
        }
        String currCourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");

        if (currCourseID == null) {//没有CourseID
            clearSelectState();
            return;
        }
        PayDialogFragment payDialog = new PayDialogFragment();
        Bundle args = new Bundle();
        PayDescEntity payDesc = new PayDescEntity();
        payDesc.reqParams = payFragmentActivity.getReqParams();
        payDesc.payName = "" + nianji.getText();
        payDesc.payDesc = "（" + payOptionEntity.Month + "个月）";
        payDesc.AppId_Wx = ConfigureRenJiao.AppId_WX;
        // A Discount of 0 means no discount. For example, FeePrice 30 with Discount 0 charges 30,
        // and with Discount 19.9 it charges 19.9, which getMoney shows as ￥19.90.
        if (payOptionEntity.Discount == 0) {
            payDesc.realFee = payOptionEntity.FeePrice;
        } else {
            payDesc.realFee = payOptionEntity.Discount;
        }
        payDesc.payFee = "￥" + getMoney(payDesc.realFee);
        payDesc.UserID = userID;
        payDesc.payUrl = "https://api.example/api/Pay/GetOrderID";
        // The order request is a GET that carries the course ID and the option's ID as FeeComboID.
        payDesc.payUrlOptions = new PayDescEntity.PayUrlOptions();
        payDesc.payUrlOptions.httpMethod = "get";
        payDesc.payUrlOptions.httpParams.put("CourseID", currCourseID);
        payDesc.payUrlOptions.httpParams.put("FeeComboID", payOptionEntity.ID);

        payDesc.surePayUrl = "https://api.example/api/Pay/PaySuccess";

        // Both objects reach the dialog serialized in its arguments.
        args.putSerializable("PayDescEntity", payDesc);
        args.putSerializable("PayMethodEntitys", payMethods);
        payDialog.setArguments(args);
        payDialog.setPayUiCllickListener(new PayUiCllickListener() {

            @Override
            public void onCancel() {
                // A cancel asks again through a second dialog. Choice 0 reopens the payment dialog
                // for the same option using the cached methods; any other choice clears the
                // selection.
                CancelFramentRenJiao cancelDialog = new CancelFramentRenJiao();
                cancelDialog.setDialogListener(new CancelFramentRenJiao.DialogListener() {
                    @Override
                    public void payOrRefuse(int number) {
                        if (number == 0) {
                            doShowPayDialog(payOptionEntity);
                        } else {
                            clearSelectState();
                        }
                    }
                });
                cancelDialog.show(payFragmentActivity.getSupportFragmentManager(), "CancelFrament");
            }
        });
        payDialog.setPayStateListener(new PayStateListener() {

            @Override
            public void onSuccess(PayDescEntity payDescEntity, String payResult) {
                // onMessageEvent(PayAuthorityMsg) receives this and finishes the activity when the
                // event's errCode is 0.
                EventBus.getDefault().post(new PayAuthorityMsg("PayFragment", 0, payDescEntity.reqParams, payResult, "支付权限描述字符串"));
            }

            @Override
            public void onFailed(PayDescEntity payDescEntity) {
            }
        });
        payDialog.show(payFragmentActivity.getSupportFragmentManager(), "PayDialogFragment");
    }

    /**
     * Runs on the main thread; a non-zero errCode leaves the page open.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayAuthorityMsg event) {
        if (event.errCode == 0) {
            getActivity().finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IngorePayMsgRenJiao event) {
        getActivity().finish();
    }

    /**
     * Builds the original-price line; for example, FeePrice 30 gives "(原价￥30元)".
     */
    private String getTwo(PayOptionEntityRenJiao payOptionEntity) {
        String tip = "";
        tip = tip + "(原价￥";
        tip = tip + getMoney(payOptionEntity.FeePrice) + "元)";
        return tip;
    }

    /**
     * Price line for a discounted option; for example, Discount 19.9 gives "19.90元/册".
     */
    private String getOne(PayOptionEntityRenJiao payOptionEntity) {
        String tip = getMoney(payOptionEntity.Discount) + "元/册";
        return tip;
    }

    private String getTwoTT(PayOptionEntityRenJiao payOptionEntity) {
        String tip = getMoney(payOptionEntity.FeePrice) + "元/册";
        return tip;
    }

    /**
     * Drops a zero fraction and otherwise forces two decimals, so 12.0 becomes "12" and 9.9
     * becomes "9.90". Double.toString uses exponent form from 1e7 up, so 1.0E7 splits into "1" and
     * "0E7"; since E is not a zero, DecimalFormat then gives "10000000.00". A string with no dot,
     * as for NaN or Infinity, is returned unchanged.
     */
    private String getMoney(double discount) {
        String as = "" + Double.valueOf(discount).toString();
        String[] vas = as.split("\\.");
        String s;
        if (vas.length == 2) {
            boolean isAllZero = true;
            if (vas[1] != null) {
                for (int i = 0; i < vas[1].length(); i++) {
                    if (vas[1].charAt(i) != '0') {
                        isAllZero = false;
                    }
                }
            }
            if (isAllZero) {
                s = vas[0];
            } else {
                DecimalFormat df = new DecimalFormat("######0.00");
                s = df.format(discount);
            }
        } else if (vas.length == 1) {
            s = vas[0];
        } else {
            DecimalFormat df = new DecimalFormat("######0.00");
            s = df.format(discount);
        }
        return s;
    }

    /**
     * Enlarges, bolds and colors only the text before the first 元, which is the price number; in
     * "19.90元/册" that is the first five characters. The span color, white when selected and a
     * fixed accent color otherwise, overrides for that part the text color that getView sets
     * later; the rest of the text follows that text color.
     */
    private void changeWordBoldColor(String str, TextView tv, boolean isSelect) {
        SpannableStringBuilder span_name = new SpannableStringBuilder(str);

        ForegroundColorSpan color_span;
        if (isSelect) {
            color_span = new ForegroundColorSpan(Color.rgb(255, 255, 255));
        } else {
            color_span = new ForegroundColorSpan(Color.rgb(255, 90, 32));
        }

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        int start = str.indexOf("元");
        span_name.setSpan(sizeSpan, 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span_name.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, start,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span_name.setSpan(color_span, 0, start,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(span_name);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the sound and showing resumes it, matching onPause and onResume.
        if (hidden) {
            onfinishMedia();
        } else {
            onStartMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also starts the first playback when the page is first resumed.
        onStartMedia();
    }

    @Override
    public void onPause() {
        super.onPause();
        onfinishMedia();
    }

    /**
     * The first call creates the player and plays the sound; later calls resume it if paused. The
     * player is released in onDestroy.
     */
    private void onStartMedia() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            MediaPlayerUtilRenJiao.play(activity, mediaPlayer, "soundEffect/pay/act_pay_action_share01.mp3");
        } else {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    private void onfinishMedia() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Reads optionInfos from the enclosing fragment and holds no copy, so count and items always
     * reflect the shared list.
     */
    public class PayOptionsListAdapter extends BaseAdapter {
        private Activity context;

        public PayOptionsListAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return optionInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return optionInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            ItemViewHolder holder = null;
            // Recycles rows: a new holder inflates the row and is stored as the view's tag, and a
            // reused row gets its holder back from that tag.
            if (view == null) {
                holder = new ItemViewHolder(context, viewGroup);
                view = holder.getRootView();
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            PayOptionEntityRenJiao payOptionEntity = optionInfos.get(position);
            HelperUtil.initSetText(holder.white_word_one, getOne(payOptionEntity));
            HelperUtil.initSetText(holder.white_word_two, getTwo(payOptionEntity));

            // With no discount, the first line is replaced by the full price and the
            // original-price line is hidden; for example, FeePrice 30 shows only "30元/册".
            if (payOptionEntity.Discount == 0){
                HelperUtil.initSetText(holder.white_word_one, getTwoTT(payOptionEntity));
                holder.white_word_two.setVisibility(View.GONE);
            }else{
                holder.white_word_two.setVisibility(View.VISIBLE);
            }

            // Styled after the text is final, because the spans are built from the current text.
            changeWordBoldColor(holder.white_word_one.getText() + "", holder.white_word_one, payOptionEntity.isSelect);

            // Background and base text color follow isSelect, which onItemClick and
            // clearSelectState set.
            if (payOptionEntity.isSelect) {
                holder.white.setBackgroundResource(R.drawable.pay_orange_price_bg);
                holder.white_word_one.setTextColor(rootActivity.getResources().getColor(R.color.white));
                holder.white_word_two.setTextColor(rootActivity.getResources().getColor(R.color.white));

            } else {
                holder.white.setBackgroundResource(R.drawable.pay_white_price_bg);
                holder.white_word_one.setTextColor(rootActivity.getResources().getColor(R.color.text767676));
                holder.white_word_two.setTextColor(rootActivity.getResources().getColor(R.color.text767676));

            }
            return view;
        }

        public class ItemViewHolder {
            public TextView white_word_one;
            public TextView white_word_two;
            public PercentLinearLayout white;
            Activity context;
            ViewGroup parent;

            public ItemViewHolder(Activity context, ViewGroup parent) {
                this.context = context;
                this.parent = parent;
            }

            public View getRootView() {
                // Inflated without a parent; the holder keeps the three child views, so getView
                // need not look them up again.
                ViewGroup view = (ViewGroup) context.getLayoutInflater().inflate(R.layout.activity_fuction_payinfo_option, null, false);
                white_word_one = ((TextView) view.findViewById(R.id.white_word_one));
                white_word_two = ((TextView) view.findViewById(R.id.white_word_two));
                white = ((PercentLinearLayout) view.findViewById(R.id.white));
                return view;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is released here and not in onPause, so a paused player can resume; clearing
        // the field lets onStartMedia create a new one if needed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Matches the register in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    private void doIngroe() {
        EventBus.getDefault().post(new IngorePayMsgRenJiao(0, "ebook"));
    }
}
