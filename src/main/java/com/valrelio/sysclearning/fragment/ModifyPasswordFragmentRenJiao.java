/*
 * Handles the change-password form, where three password fields must each pass a format check
 * before the confirm button is enabled. Each field shares one input filter that drops spaces and
 * line breaks and caps the text at 18 characters. On each edit, a text watcher recomputes that
 * field's format flag and refreshes the button state. Leaving a field that fails its check shows a
 * hint. On confirm, the two new entries must match before the old and new passwords are posted. On
 * success the saved PassWord entry is removed and the user is sent back to the login screen.
 */
package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

/**
 * 文件描述：修改密码
 */
@SuppressWarnings("ALL")
public class ModifyPasswordFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener, InputFilter, View.OnFocusChangeListener {
    private EditText oldPassword, newPassword, newConfirm;
    private Button confirm;
    /**
     * One flag per field. Each is written only by that field's text watcher and read by
     * setBtnState and onFocusChange. Every flag starts false, so the button cannot be enabled
     * until all three fields have been edited into a valid format.
     */
    private boolean
            isFormatRight_oldpsw = false, isFormatRight_newpsw = false, isFormatRight_newConfirmPsw = false;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        oldPassword = (EditText) view.findViewById(R.id.et_modify_password_old);
        newPassword = (EditText) view.findViewById(R.id.et_modify_password_new);
        newConfirm = (EditText) view.findViewById(R.id.et_modify_password_new_confirm);
        confirm = (Button) view.findViewById(R.id.btn_modify_password_confirm);
        // The fragment itself is the InputFilter, so all three fields share the same
        // space-stripping and 18-character rule in filter. setFilters replaces any filters the
        // fields already had.
        oldPassword.setFilters(new InputFilter[]{this});
        newPassword.setFilters(new InputFilter[]{this});
        newConfirm.setFilters(new InputFilter[]{this});
        // Each watcher owns exactly one flag. Swapping watchers between fields would validate a
        // field against the wrong format type.
        oldPassword.addTextChangedListener(oldpswWatcher);
        newPassword.addTextChangedListener(newpswWatcher);
        newConfirm.addTextChangedListener(confirmpswWatcher);
        // The fragment is the single focus listener, and onFocusChange tells the fields apart by
        // view id.
        oldPassword.setOnFocusChangeListener(this);
        newPassword.setOnFocusChangeListener(this);
        newConfirm.setOnFocusChangeListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * 根据设置的格式是否正确来修改按钮的状态
     *
     * @param s 输入框中的内容
     */
    private void setBtnState(Editable s) {
        // The argument is ignored. The button state depends only on the three flags, so a change
        // in any field re-evaluates all three together.
        if (isFormatRight_oldpsw && isFormatRight_newpsw && isFormatRight_newConfirmPsw) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_modify_password_confirm:
                //判断前后两次密码是否相同
                if (newPassword.getText().toString().equals(newConfirm.getText().toString())) {

                    // This step is reached only when both new-password fields hold identical text.
                    // The format flags already guaranteed that each field is individually valid,
                    // because the button is disabled otherwise.
                    JsonObject data = new JsonObject();
                    data.addProperty("UserID", UtilsRenJiao.sharePreGet(getActivity(), "UserID"));
                    data.addProperty("TelePhone", UtilsRenJiao.sharePreGet(getActivity(), "TelePhone"));
                    data.addProperty("MachineCode", "1234455");
                    data.addProperty("OldPasswrod", oldPassword.getText().toString());
                    data.addProperty("PassWord", newPassword.getText().toString());
                    // The result goes to the inherited handler rather than a local one, so the
                    // outcome is dealt with in getDataSuccess and getDatafailed below.
                    new HttpPostRequestRenJiao(getActivity(), "https://api.example/api/Account/AppModifyPassWord", data, handler, true);

                } else {
                    Toast.makeText(getActivity(), "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void getDataSuccess(Message msg) {
        // Drops the stored PassWord entry, opens the login screen and finishes the host activity,
        // so the user must sign in again with the new password.
        UtilsRenJiao.sharePreRemo(activity, "PassWord");
        Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, LoginActivityRenJiao.class));
        activity.finish();

    }

    @Override
    protected void getDatafailed(Message msg) {
        // Concatenating with an empty string turns a null msg.obj into the text "null" instead of
        // throwing.
        Toast.makeText(activity, msg.obj + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入过滤：禁止输入空格和换行，并限制输入长度
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Copies the inserted characters from start to end, skipping space, newline and carriage
        // return.
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c != ' ' && c != '\n' && c != '\r') {
                kept.append(c);
            }
        }
        // The room left is 18 minus the text that survives the edit. For example, with 16
        // characters present, nothing selected, and "ab c" typed: kept is "abc", room is 18-16=2,
        // kept is cut to "ab", and "ab" is inserted. Replacing a selection frees its length first,
        // because dend-dstart is subtracted.
        int room = 18 - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            kept.setLength(room);
        }
        // Returning null tells the framework to accept the original input unchanged. This happens
        // only when nothing was stripped or cut, which keeps spans on the source intact.
        if (kept.length() == end - start) {
            return null;
        }
        return kept;
    }

    TextWatcher oldpswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The second argument selects a format rule inside UtilsRenJiao. The old-password
            // field uses a different type than the two new-password fields, which share one.
            isFormatRight_oldpsw = UtilsRenJiao.checkFormatting(s.toString(), 4);
            setBtnState(s);

        }
    };
    TextWatcher newpswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isFormatRight_newpsw = UtilsRenJiao.checkFormatting(s.toString(), 2);
            setBtnState(s);

        }
    };
    TextWatcher confirmpswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isFormatRight_newConfirmPsw = UtilsRenJiao.checkFormatting(s.toString(), 2);
            setBtnState(s);

        }
    };

    /**
     * 判断输入的密码格式是否正确，不正确则给出相应提示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hints fire only when a field loses focus while the fragment is visible. Focus lost
        // during hiding or teardown shows no toast. The two new-password fields share the same
        // message.
        if (hasFocus == false && this.isVisible()) {
            switch (v.getId()) {
                case R.id.et_modify_password_new:
                    if (!isFormatRight_newpsw) {
                        Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_modify_password_new_confirm:
                    if (!isFormatRight_newConfirmPsw) {
                        Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_modify_password_old:
                    if (!isFormatRight_oldpsw) {
                        Toast.makeText(getActivity(), "旧密码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }
}
