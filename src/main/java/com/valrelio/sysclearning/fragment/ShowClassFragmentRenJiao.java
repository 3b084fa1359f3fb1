/*
 * Shows the school and class of an already-joined class, taken from a JSON string passed in
 * through setInfo. The string is parsed only in initView, so setInfo must be called before the
 * view is built; later calls do not refresh the labels. Both data callbacks are empty.
 */
package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.ClassInfoRenJiao;
import com.ixvolio.syslearning.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示已加过的班级信息
 *
 */
public class ShowClassFragmentRenJiao extends BaseFragmentRenJiao {
    private TextView joinedSchool,joinedClass;
    private String info;
    public void setInfo(String info){
        this.info = info;
    }
    @Override
    protected void getDataSuccess(Message msg) {

    }
    @Override
    protected void getDatafailed(Message msg) {

    }
    @Override
    protected void initView(View view,Bundle savedInstanceState) {
        joinedSchool = (TextView) view.findViewById(R.id.tv_show_school);
        joinedClass = (TextView) view.findViewById(R.id.tv_show_class);
        // Null or empty info leaves both labels as the layout defines them. Malformed JSON is
        // caught and printed, with the same result.
        if(info!=null&&!info.equals("")){
           try {
               JSONObject data = new JSONObject(info);
               Gson gson = new Gson();
               ClassInfoRenJiao classInfo = gson.fromJson(data.toString(), new TypeToken<ClassInfoRenJiao>(){}.getType());
               joinedSchool.setText("学校："+classInfo.getSchoolName());
               joinedClass.setText("班级："+classInfo.getClassName());
           }catch (JSONException e) {
               e.printStackTrace();
           }
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_show_class;
    }
}
