/*
 * Second step of password recovery: the user enters a new password twice and, if both match, the
 * host activity is asked to reset it through ResetPswEvent. The fragment acts as input filter,
 * click listener and focus listener for its own views. Each text watcher updates its field's
 * format flag, and the OK button stays enabled only while both flags hold. Leaving a field whose
 * flag is false shows a hint toast.
 */
package com.valrelio.sysclearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

public class Fragment_GetbackPsw_SecondRenJiao extends Fragment implements
        View.OnClickListener, InputFilter, View.OnFocusChangeListener {
    private EditText et_psw;
    private EditText et_confirmPsw;
    private Button btn_ok;
    private ResetPswEvent resetPswEvent;
    /**
     * Results of UtilsRenJiao.checkFormatting with type 2 for each field; OK is enabled only when
     * both are true.
     */
    private boolean isFormatRight_psw = false;
    private boolean isFormatRight_confirmPsw = false;
    TextWatcher pswWacher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each watcher updates only its own flag, then re-evaluates OK from both, so editing
            // either field can enable or disable it.
            isFormatRight_psw = UtilsRenJiao.checkFormatting(
                    s.toString(), 2);
            if(isFormatRight_psw && isFormatRight_confirmPsw){
                btn_ok.setEnabled(true);
            }else{
                btn_ok.setEnabled(false);
            }
        }
    };

    TextWatcher confirmPswWacher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isFormatRight_confirmPsw = UtilsRenJiao.checkFormatting(
                    s.toString(), 2);
            if(isFormatRight_psw && isFormatRight_confirmPsw){
                btn_ok.setEnabled(true);
            }else{
                btn_ok.setEnabled(false);
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement ResetPswEvent, the cast throws, a message is
            // printed and resetPswEvent stays null.
            resetPswEvent = (ResetPswEvent) activity;
        } catch (Exception e) {
            System.out.println("activity:" + activity.getApplicationInfo().name + "没有实现接口");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_getbackpsw_second,
                container, false);
        et_psw = (EditText) view.findViewById(R.id.et_psw);
        et_confirmPsw = (EditText) view.findViewById(R.id.et_confirmPsw);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        // setFilters replaces any filters already on the field, so this fragment's filter is the
        // only one on both password inputs.
        et_psw.setFilters(new InputFilter[]{this});
        et_confirmPsw.setFilters(new InputFilter[]{this});
        et_psw.addTextChangedListener(pswWacher);
        et_confirmPsw.addTextChangedListener(confirmPswWacher);
        btn_ok.setOnClickListener(this);
        et_psw.setOnFocusChangeListener(this);
        et_confirmPsw.setOnFocusChangeListener(this);
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                // The watchers check format per field only, so equality is tested here; only
                // matching passwords reach resetPsw, and an exception it throws is caught and
                // printed below.
                case R.id.btn_ok:
                    //判断密码相等进行 重置密码
                    if(et_psw.getText().toString().equals(et_confirmPsw.getText().toString())){
                        //重置密码
                        resetPswEvent.resetPsw(et_psw.getText().toString());
                    }else{
                        Toast.makeText(getActivity(), R.string.str_psw_diff, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on focus loss: a field whose format flag is false shows the hint toast.
        if(!hasFocus){
            switch (v.getId()) {
                case R.id.et_psw:
                    if(!isFormatRight_psw){
                        Toast.makeText(getActivity(),
                                "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_confirmPsw:
                    if(!isFormatRight_confirmPsw){
                        Toast.makeText(getActivity(),
                                "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Rejects a whole inserted chunk that contains a space or newline, and any edit ending
        // past index 17, which caps the text at 18 characters; e.g. typing at the end of an
        // 18-character value gives dend 18, so "" is returned and nothing is added. Returning null
        // accepts the source unchanged.
        if(source.toString().contains(" ")|| source.toString().contains("\n")|| dend > 17)
            return "";
        return null;
    }

    /**
     * Implemented by the host activity to perform the reset with the confirmed password; it may
     * throw, and onClick catches that.
     */
    public interface ResetPswEvent{
        public void resetPsw(String psw) throws Exception;
    }

}
