/*
 * Looks up a class by an 8-character invite code and, when the server answers, moves the user on
 * to the join screen. onClick checks the code and posts it. mHandler then receives either the POST
 * result or the confirm-dialog message. When the result arrives through getDataSuccess, the class
 * info is parsed and the user is asked whether to join. The tips view is the one piece of shared
 * state: it is hidden on start and after a success, and shown after a failure.
 */
package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.activity.JoinClassAtyRenJiao;
import com.valrelio.sysclearning.bean.ClassInfoRenJiao;
import com.valrelio.sysclearning.dub.Bean.TeacherInfoBeanRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索班级F
 *
 */
public class SearchClassFragmentRenJiao extends BaseFragmentRenJiao implements View.OnClickListener {
    private TeacherInfoBeanRenJiao infoBean;
    private TextView tips;
    private EditText input;
    private Button confirm;
    /**
     * Used both as the typing cap through lengthFilter and as the minimum length checked in
     * onClick, so only a code of exactly 8 characters is ever sent.
     */
    private final int Max_Char_Length = 8;//最大长度限制
    private InputFilter lengthFilter = new InputFilter.LengthFilter(Max_Char_Length);
    /**
     * Hides the not-found tip before anything else, so even a null or blank msg.obj clears it.
     * Nothing else happens in that case.
     */
    @Override
    protected void getDataSuccess(Message msg){
        tips.setVisibility(View.GONE);
        if(msg.obj != null && !msg.obj.toString().equals("")){

            try {
                // Building a JSONObject first means malformed text throws a JSONException, which
                // the catch below handles, before Gson ever sees it.
                JSONObject data = new JSONObject(msg.obj.toString());
                Gson gson = new Gson();
                ClassInfoRenJiao classInfo = gson.fromJson(data.toString(), new TypeToken<ClassInfoRenJiao>(){}.getType());
                classInfoJson = msg.obj.toString();
                // For school A and class B the prompt reads 是否加入AB?.
                String tipsText = "是否加入"+classInfo.getSchoolName()+classInfo.getClassName()+"?";
                // mHandler is passed to the dialog, and mHandler's DIALOG_BUTTON_CPNFIRM case is
                // the one that opens the join screen with the typed code.
                DialogUtilRenJiao.createCommonDialog(activity,
                        tipsText,
                        activity.getResources().getString(R.string.str_not_join),
                        activity.getResources().getString(R.string.str_confirm_join),
                        mHandler);



            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Shows the tip that initView and getDataSuccess hide.
     */
    @Override
    protected void getDatafailed(Message msg){
        tips.setVisibility(View.VISIBLE);

    }
    /**
     * The tip starts hidden until a lookup result arrives. The length filter stops typing beyond
     * Max_Char_Length characters.
     */
    @Override
    protected void initView(View view,Bundle savedInstanceState){
        tips = (TextView) view.findViewById(R.id.tv_search_class_tips);
        input = (EditText) view.findViewById(R.id.et_search_class_input);
        confirm = (Button) view.findViewById(R.id.btn_search_class_confirm);
        tips.setVisibility(View.GONE);
        confirm.setOnClickListener(this);
        input.setFilters(new InputFilter[]{lengthFilter});
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_class;
    }

    /**
     * Emptiness is judged on the trimmed text, but length is judged on the raw text. Spaces
     * therefore count toward the 8: seven digits plus a space pass and are sent as typed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search_class_confirm:
                if(input.getText()!=null&&!input.getText().toString().trim().equals("")){
                    if(input.getText().length()<Max_Char_Length){
                        Toast_UtilRenJiao.ToastString(activity, "邀请码码格式不正确");
                    }else {
                        //请求服务器获取学校相关信息
                        JsonObject data = new JsonObject();
                        // The typed code goes under the key UserID. The reply comes back to
                        // mHandler.
                        data.addProperty("UserID", input.getText().toString());
                        data.addProperty("IsEnableOss", 1);
                        new HttpPostRequestRenJiao(activity, HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.GETCLASSINFO, data, mHandler,true);
                    }
                }else {
                    Toast_UtilRenJiao.ToastString(activity, "邀请码不能为空");
                }

                break;
        }
    }
    /**
     * Serves both the POST results and the dialog's button message. Each case reads input at the
     * time the message arrives, so the id passed on is whatever the field holds then.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Intent intent;
            String spString = null;
            String fail = null;
            switch (msg.what) {
                // REQUEST_POST_SUCCESS carries the bound teacher's info as a JSON string; a parse
                // result of null leaves the user on this screen with no message.
                case ConstantRenJiao.REQUEST_POST_SUCCESS:
                    // 本地接收绑定教师账号信息
                    spString = (String) msg.obj;
                    infoBean = KingSoftParasJsonRenJiao.getObjectByJson(spString,
                            TeacherInfoBeanRenJiao.class);
                    if (infoBean != null) {
                        Bundle bundle = new Bundle();
                        intent = new Intent(activity, JoinClassAtyRenJiao.class);
                        bundle.putSerializable("Bean", infoBean);
                        bundle.putString("id", input.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        activity.finish();
                    }

                    break;
                case ConstantRenJiao.REQUEST_POST_FAILED:
                case ConstantRenJiao.REQUEST_CONNECT_ERROR:
                case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
                    fail = (String) msg.obj;
                    // Concatenating with an empty string turns a null obj into the text "null"
                    // rather than passing null to the toast.
                    Toast_UtilRenJiao.ToastString(activity, ""+ fail);
                    break;
                // Unlike REQUEST_POST_SUCCESS, this path neither passes a Bean nor finishes the
                // fragment's activity.
                case ConstantRenJiao.DIALOG_BUTTON_CPNFIRM:
                    intent = new Intent(activity, JoinClassAtyRenJiao.class);
                    intent.putExtra("id",input.getText().toString());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Raw JSON of the last class info that parsed in getDataSuccess; it is set only after Gson
     * parsing succeeds.
     */
    private String classInfoJson;
}
