/*
 * Lets the user change the display name stored under TrueName. initView prefills the field with
 * the saved name and caps input at 20 characters. On confirm, onClick tests the input for no
 * change, too short or disallowed characters; only input passing all three is posted to the server
 * with the user's ID and phone. The success and failure overrides report the outcome, and success
 * also saves the new name and signals the activity's handler.
 */
package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

public class ModifyNickNameFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener{
    private String nickName;
    private EditText input;
    private Button confirm;


    /**
     * The minimum is checked on confirm, while the maximum is enforced during typing by
     * lengthFilter.
     */
    private final int Min_Char_Length = 2;
    private final int Max_Char_Length = 20;
    private InputFilter lengthFilter = new InputFilter.LengthFilter(Max_Char_Length);

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        input = (EditText) view.findViewById(R.id.et_modify_nickname_input);
        confirm = (Button) view.findViewById(R.id.btn_modify_nickname_confirm);
        confirm.setOnClickListener(this);
        // Prefills with the saved name, if any, so an unchanged submit can be detected in onClick.
        nickName = UtilsRenJiao.sharePreGet(activity, "TrueName");
        if(nickName != null){
            input.setText(nickName);
            input.requestFocus();
        }
        input.setFilters(new InputFilter[]{lengthFilter});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_nickname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_nickname_confirm:
                // Checks run in order and the first failing one shows its toast; the no-change
                // test only applies when a saved name exists, so a first-time name skips it.
                if(!UtilsRenJiao.isNull(nickName) && nickName.equals(input.getText().toString())){
                    Toast_UtilRenJiao.ToastString(activity, "姓名未发生变化");
                }else if(input.getText().toString().length() < Min_Char_Length){
                    Toast_UtilRenJiao.ToastString(activity, "姓名长度为"+ Min_Char_Length + "至"+Max_Char_Length+"位");
                }else if(!UtilsRenJiao.isReg(input.getText().toString())){
                    Toast_UtilRenJiao.ToastString(activity, "姓名不能包含非法字符，请重新设置");
                }else{
                    // The trimmed name is sent with UserID and TelePhone read from shared
                    // preferences; the reply goes to the base class handler.
                    JsonObject data = new JsonObject();
                    data.addProperty("UserID", UtilsRenJiao.sharePreGet(activity, "UserID"));
                    data.addProperty("NickName", input.getText().toString().trim());
                    data.addProperty("TelePhone", UtilsRenJiao.sharePreGet(activity, "TelePhone"));
                    data.addProperty("IsEnableOss", 1);
                    new HttpPostRequestRenJiao(activity, "http://learning.example/api/Account/UpdateUsers", data, handler,true);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void getDataSuccess(Message msg) {
        // Saves the trimmed name locally, so the next prefill shows it, then sends
        // ACCOUNT_MANAGER_SELECTOR to the activity's handler.
        Toast_UtilRenJiao.ToastString(activity, "姓名修改成功");
        UtilsRenJiao.sharePreSave(activity, "TrueName", input.getText().toString().trim());
        activity.getHandler().sendEmptyMessage(ConstantRenJiao.ACCOUNT_MANAGER_SELECTOR);
    }
    @Override
    protected void getDatafailed(Message msg) {
        // Only a toast: the saved name and the input are left as they are, so the user can retry.
        Toast_UtilRenJiao.ToastString(activity, "姓名修改失败，请重试");
    }
}
