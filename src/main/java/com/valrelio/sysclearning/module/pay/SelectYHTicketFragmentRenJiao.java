/*
 * Shows a dialog where the user types an activation code for the course named in the header. As
 * the user types, a TextWatcher rejects any characters other than letters, digits, underscores and
 * dashes, and regroups the code as three dash-separated groups of three. The confirm button is
 * enabled only once the text reaches 11 characters. Confirming strips the dashes and sends the
 * code, together with the course id, total amount and fee combo id given to the constructor, to
 * PayActionDoNewRenJiao for checking; both confirm and close are subject to a one-second click
 * debounce.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.ixvolio.syslearning.R;

import java.util.regex.Pattern;

/**
 * 描述：选择优惠卷页面
 */

public class SelectYHTicketFragmentRenJiao extends DialogFragment implements View.OnClickListener {
    /**
     * 确定
     */
    TextView btn_sure, head_content;
    PayFragmentActivityRenJiao payFragmentActivity;
    /**
     * Time of the last accepted click, used by onClick to ignore clicks less than 1000 ms after
     * it.
     */
    long time = 0;
    ImageView iv_close;
    PercentRelativeLayout rootView;
    /**
     * Mirrors whether the confirm button is enabled, which is true only when the formatted code
     * has 11 characters.
     */
    boolean isActivie;
    EditText editText;
    private String lastString;
    String classname;
    String courseID;
    String TotalMoney;
    String FeeComboID;


    /**
     * The four values come only through this constructor; an instance built by the no-arg
     * constructor, as the framework uses when it recreates fragments, has all of them null.
     */
    public SelectYHTicketFragmentRenJiao(String classname, String coueseID, String TotalMoney, String FeeComboID) {
        this.classname = classname;
        this.courseID = coueseID;
        this.TotalMoney = TotalMoney;
        this.FeeComboID = FeeComboID;
    }
    public SelectYHTicketFragmentRenJiao() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        payFragmentActivity = (PayFragmentActivityRenJiao) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏模式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        //解决四个角为黑角的问题
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景为透明
        //点屏幕以外的地方不能取消
        getDialog().setCancelable(false);
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through the
        // close icon or the confirm button.
        getDialog().setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(payFragmentActivity).inflate(R.layout.activity_fuction_payinfo_select_yh_ticket_renjiao, null);
        head_content = (TextView) view.findViewById(R.id.head_content);
        btn_sure = (TextView) view.findViewById(R.id.btn_sure);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.et_content);

        rootView = (PercentRelativeLayout) view.findViewById(com.peldevia.paypkg.R.id.rootView);

        rootView.setOnClickListener(this);
        head_content.setText(classname);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        @Override
            public void afterTextChanged(Editable s) {
                String etContent = s.toString();
                if (!TextUtils.isEmpty(etContent)) {
                    // Letters, digits, underscore and dash are allowed; one other character clears
                    // the whole field rather than just removing that character.
                    String pattern = "^[a-zA-Z_0-9-]+$";
                    boolean isMatch = Pattern.matches(pattern, s.toString());
                    if (!isMatch) {
                        Toast.makeText(getActivity(),"请填写正确的激活码",Toast.LENGTH_SHORT).show();
                        s.clear();
                    } else {
                        String newContent = addSpeaceByCredit(etContent);
                        lastString = newContent;
                        // setText fires this watcher again, but on that pass the text is already
                        // formatted and equals its reformatted form, so setText is not called
                        // again and the loop stops. The cursor is then moved to the end.
                        if (!etContent.equals(newContent)) {
                            editText.setText(newContent);
                            editText.setSelection(newContent.length());
                        }
                        // 11 is nine code characters plus two dashes; for example, typing
                        // abcdefghi becomes abc-def-ghi, length 11, which enables the button.
                        if (s.toString().length() == 11 ) {
                            isActivie = true;
                            btn_sure.setBackgroundResource(R.drawable.activity_fuction_pay_dialog_activation_button_bg_renjiao);
                            btn_sure.setEnabled(isActivie);
                        } else {
                            isActivie = false;
                            btn_sure.setBackgroundResource(R.drawable.activity_fuction_pay_dialog_activation_button_bg_default_renjiao);
                            btn_sure.setEnabled(isActivie);
                        }
                    }
                }
            }

        });
        return view;
    }
    /**
     * Normalises input to at most nine characters in groups of three; for example, ab-cdefghijk
     * loses its dash, is cut to abcdefghi and comes back as abc-def-ghi. Empty input, or input
     * made only of dashes, returns an empty string.
     */
    public static String addSpeaceByCredit(String content) {
        if (TextUtils.isEmpty(content)){
            return "";
        }
        String replaceString = content.replaceAll("-", "");
        if (TextUtils.isEmpty(replaceString)){
            return "";
        }
        if (replaceString.length() > 9){
            replaceString = replaceString.substring(0, 9);
        }
        StringBuilder newString = new StringBuilder();
        for (int i = 1; i <= replaceString.length() ; i++) {
            // A dash follows the 3rd and 6th characters but never the last one, so abcdef gives
            // abc-def and not abc-def-.
            if (i % 3 == 0 && i != replaceString.length()){
                newString.append(replaceString.charAt(i-1) + "-");
            }else{
                newString.append(replaceString.charAt(i-1));
            }
        }
        return newString.toString();
    }

    @Override
    public void onClick(View v) {
        // Every clicked view goes through this debounce; a root-view click matches no case below
        // and only refreshes the timestamp.
        if (System.currentTimeMillis() - time < 1000){
            return;
        }else{
            time = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.btn_sure:
                try{
                    // The dashes added for display are removed, so the nine raw characters are
                    // sent.
                    String editext = editText.getText().toString().replace("-", "");
                    new PayActionDoNewRenJiao(payFragmentActivity).getVerifyCourseActivateKey(true,payFragmentActivity, editext,courseID,TotalMoney,FeeComboID);

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Sits outside the try, so the dialog closes even if starting the verification
                // throws.
                getDialog().dismiss();
                break;
            case R.id.iv_close:
                getDialog().dismiss();
                break;
        }


    }

    private void doNet() {
    }

}
