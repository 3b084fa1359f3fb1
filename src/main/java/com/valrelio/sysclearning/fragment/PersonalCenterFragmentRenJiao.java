/*
 * Shows the personal center: nickname, avatar, and a four-entry menu, and loads the user's school
 * and class information when the view is built. Menu positions 0 to 3 open account management,
 * course selection, the order list or system settings. Changing the avatar runs through
 * onActivityResult: request codes 1 (picked image) and 3 (camera file) start a crop with request
 * code 2. The crop result triggers an upload of the cropped file, followed by an UpdateUsers post
 * whose response saves and displays the new avatar. The headImage field carries the chosen file
 * from crop start to crop result, and function records which request getDataSuccess should act on.
 */
package com.valrelio.sysclearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.activity.AccountManagerActivityRenJiao;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.activity.SystemSettingActivityRenJiao;
import com.valrelio.sysclearning.adapter.PercentCenterAdapterRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：个人中心
 */

public class PersonalCenterFragmentRenJiao extends BaseFragmentRenJiao implements AdapterView.OnItemClickListener, View.OnClickListener, BaseFragmentActivityRenJiao.RefreshFragmentData {

    private ImageButton back;
    private SimpleDraweeView head;
    private TextView nickName;
    private ListView content;
    private PercentCenterAdapterRenJiao adapter;
    private File headImage;//用户上传的头像
    /**
     * headImgId receives the uploaded file id, and function holds the URL of the last request sent
     * through the inherited handler. classInfo keeps the raw response text of the school and class
     * request.
     */
    private String headImgId;
    private String function;
    private String classInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        back = (ImageButton) view.findViewById(R.id.ib_personal_center_back);
        head = (SimpleDraweeView) view.findViewById(R.id.iv_personal_center_head);
        nickName = (TextView) view.findViewById(R.id.tv_personal_center_name);
        content = (ListView) view.findViewById(R.id.lv_personal_center_content);
        adapter = new PercentCenterAdapterRenJiao(activity);
        content.setAdapter(adapter);
        content.setOnItemClickListener(this);
        // The class-info request is sent once per view creation and answered on mHandler, not on
        // the inherited handler.
        initDate();
        back.setOnClickListener(this);
        head.setOnClickListener(this);
        UtilsRenJiao.setUserImage(activity, head);
    }

    private void initDate() {
        JsonObject data = new JsonObject();
        data.addProperty("UserID", UtilsRenJiao.sharePreGet(getActivity(), "UserID"));
        new HttpPostRequestRenJiao(getActivity(), "http://api.example/api/ClassInfo/GetUserSchoolAndClass", data, mHandler, true);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ConstantRenJiao.REQUEST_POST_SUCCESS:
                    // msg.obj is stored as a String without parsing. The adapter is then told
                    // whether the lookup succeeded, and every error code maps to setAdd(false).
                    classInfo = (String) msg.obj;
                    if (adapter != null) adapter.setAdd(true);
                    break;
                case ConstantRenJiao.REQUEST_POST_FAILED:
                    if (adapter != null) adapter.setAdd(false);
                    break;
                case ConstantRenJiao.REQUEST_CONNECT_ERROR:
                case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
                    if (adapter != null) adapter.setAdd(false);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are fixed to the adapter's row order. Any other position does nothing.
        switch (position) {
            case 0://账号管理
                activity.startActivity(new Intent(activity, AccountManagerActivityRenJiao.class));
                break;
            case 1://选课
                activity.startActivity(new Intent(activity, SelectCourseActivityRenJiao.class));
                break;
            case 2://我的订单
                new PayActionDoRenJiao(activity).doGetOrderList();
                break;
            case 3://系统设置
                activity.startActivity(new Intent(activity, SystemSettingActivityRenJiao.class));
                break;
        }
    }

    /**
     * 上传头像
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 2 is the crop started in startCuttingImg, so it relies on headImage having
            // been set there beforehand.
            if (requestCode == 2) {
                setPicAfterCutting();
            } else if (requestCode == 3) {//摄像头
                startCuttingImg(ConfigureRenJiao.folder_Temp + "portrait.jpg");
            } else if (requestCode == 1) {// 读取相册缩放图片
                // A picker result with no data Intent is ignored.
                if(data==null)return;
                Uri uri = data.getData();
                // A content URI, which has an authority, is resolved to a file path through the
                // MediaStore DATA column. A URI without an authority is treated as a plain file
                // path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = activity.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        startCuttingImg(path);
                    }
                } else {
                    startCuttingImg(uri.getPath());
                }
            }
        }
    }

    private void startCuttingImg(String absolutePath) {
        // headImage is assigned even when the file is missing. In that case no crop starts and
        // nothing is shown to the user.
        headImage = new File(absolutePath);
        try {
            if (headImage.exists()) {
                Uri imageUri = Uri.fromFile(headImage);
                Intent cutting = new Intent("com.android.camera.action.CROP");
                cutting.setDataAndType(imageUri, "image/*");
                cutting.putExtra("scale", true);
                // The crop output is written back to the same URI as the input, so the cropped
                // image replaces the source file that setPicAfterCutting later uploads.
                cutting.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cutting, 2);
            }
        } catch (Exception e) {
            // Any exception from building or launching the crop Intent is caught here, including
            // the case where no app handles the crop action.
            e.printStackTrace();
            Toast_UtilRenJiao.ToastString(activity, "头像设置失败，请重试");
        }
    }

    private void setPicAfterCutting() {
        // Uploads only if the cropped file still exists. The loading dialog opened here is closed
        // on upload failure or in getDataSuccess and getDatafailed.
        if (headImage != null && headImage.exists()) {
            DialogLoading.showDialog(activity, "");
            PutObject putObject = new PutObject(activity, headImage.getAbsolutePath(), new PutObjectCallback() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileId) {
                    Log.i(getTag(), "头像文件上传至OSS服务器成功");
                    // function is set before the post, so that getDataSuccess recognises the
                    // response. The file id from the upload becomes UserImage, with IsEnableOss
                    // set to 1.
                    headImgId = fileId;
                    JsonObject data = new JsonObject();
                    data.addProperty("UserID", UtilsRenJiao.sharePreGet(activity, "UserID"));
                    data.addProperty("UserImage", fileId);
                    data.addProperty("IsEnableOss", 1);
                    data.addProperty("TelePhone", UtilsRenJiao.sharePreGet(activity, "TelePhone"));
                    function = "http://api.example/api/Account/UpdateUsers";
                    new HttpPostRequestRenJiao(activity, "http://api.example/api/Account/UpdateUsers", data, handler, false);
                }

                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }

                @Override
                public void onFailure(ClientException clientExcepion, ServiceException serviceException, IOException ioException) {
                    DialogLoading.dismissDialog();
                    Toast_UtilRenJiao.ToastString(activity, "头像设置失败，请重试");
                }
            });
            putObject.assyncLocalFile();
        }
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // Only the UpdateUsers response is handled here. The saved UserImage and the displayed
        // avatar both come from the server's returned value, not from the local file.
        if (function.equals("http://api.example/api/Account/UpdateUsers")) {
            Log.i(getTag(), "头像设置成功");
            try {
                JSONObject recieve = new JSONObject((String) msg.obj);
                UtilsRenJiao.sharePreSave(activity, "UserImage", recieve.get("UserImage").toString());
                Toast_UtilRenJiao.ToastString(activity, "头像设置成功");
                Uri imageUri = Uri.parse(recieve.get("UserImage").toString());
                head.setImageURI(imageUri);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the dialog closes even when the response JSON cannot be
            // parsed.
            DialogLoading.dismissDialog();
        }
    }

    @Override
    protected void getDatafailed(Message msg) {
        // The UpdateUsers post is the only request in this file sent with the inherited handler,
        // so every failure reported here is shown as an avatar failure.
        DialogLoading.dismissDialog();
        Toast_UtilRenJiao.ToastString(activity, "头像设置失败，请重试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_personal_center_back:
                activity.getHandler().sendEmptyMessage(ConstantRenJiao.MAIN_MODULE_LIST);
                break;
            case R.id.iv_personal_center_head:
		        DialogUtilRenJiao.createHeadPortraitDialog(this,null);
                break;
        }
    }

    @Override
    public void refresh(String data) {
        // Unlike onResume, this shows TrueName as stored, with no placeholder for an empty value.
        // The data argument is not used.
        nickName.setText(UtilsRenJiao.sharePreGet(activity, "TrueName"));
        UtilsRenJiao.setUserImage(activity, head);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        String nickname = UtilsRenJiao.sharePreGet(activity, "TrueName");
        // An empty or missing TrueName is replaced by a "not filled in" placeholder.
        if (nickname == null || nickname.isEmpty()) {
            nickName.setText("暂未填写");
        } else {
            nickName.setText(nickname);
        }
    }
}
