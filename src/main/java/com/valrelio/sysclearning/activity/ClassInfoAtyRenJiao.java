/*
 * Shows the logged-in student's class: the teacher's name and photo, the class name as the title,
 * and the list of classmates with a count. initDate posts the student ID to the class-info
 * endpoint. The shared onComplete listener then fills the views from the parsed
 * ClassStuBeanRenJiao. A progress dialog spans the request and is dismissed on success and failure
 * alike. The change-class row becomes visible only after a successful load, and it opens
 * JoinClassActivityRenJiao. A returned intent with PUSH set to true reloads the data.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.ClassStuBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.JoinTeacherClassAdpRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The dub.base BaseActivityRenJiao is named in full because this package has its own class with
 * the same simple name.
 */
public class ClassInfoAtyRenJiao extends com.valrelio.sysclearning.dub.base.BaseActivityRenJiao
        implements View.OnClickListener {

    private ImageButton ib_join_class_back;
    private TextView tv_join_class_title, tv_name, tv_join;
    private RoundImageViewRenJiao imgPhoto;
    private DisplayImageOptions options;//新的异步加载工具设置图片参数
    private ImageLoader imageLoader;
    private ListView my_grid;
    private PercentRelativeLayout changeLayout;
    private JoinTeacherClassAdpRenJiao joinAdp;//学生数据display 适配器

    private KingSoftHttpManagerRenJiao mHttpClient;
    /**
     * Starts empty and is replaced by the server's list, which may be null.
     */
    private ArrayList<ClassStuBeanRenJiao.stuInfoBean> info = new ArrayList<>();
    private ClassStuBeanRenJiao classStuBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here and initView is called directly, so view lookups run after the
        // content view exists.
        setContentView(R.layout.class_info);
        initView();
        initDate();
    }

    private void initView() {
        tv_join_class_title = (TextView) findViewById(R.id.tv_join_class_title);
        ib_join_class_back = (ImageButton) findViewById(R.id.ib_join_class_back);
        ib_join_class_back.setOnClickListener(this);
        imageLoader = SysApplicationRenJiao.initImageLoader(ClassInfoAtyRenJiao.this, 1);
        // The same placeholder drawable is used while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.man)
                .showImageForEmptyUri(R.drawable.man)
                .showImageOnFail(R.drawable.man)
                .cacheInMemory(true).cacheOnDisc(true).build();
        imgPhoto = (RoundImageViewRenJiao) findViewById(R.id.img_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_join = (TextView) findViewById(R.id.tv_join);
        my_grid = (ListView) findViewById(R.id.my_grid);
        joinAdp = new JoinTeacherClassAdpRenJiao(this, 1);
        my_grid.setAdapter(joinAdp);
        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        // onComplete is a field initializer, so it is already assigned by the time onCreate
        // reaches this line.
        mHttpClient.setOnQueueCompleteListener(onComplete);
        changeLayout = (PercentRelativeLayout) findViewById(R.id.tv_change_class);
        changeLayout.setOnClickListener(this);
    }

    private void initDate() {
        // The body is a single form field "Data" holding JSON with StudentID, taken from the
        // "UserID" preference, and IsEnableOss set to "1". Tag 1 routes the reply to case 1 of
        // onCompleteSu.
        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.GETCLASS;
        Map<String, String> mapPost = new HashMap<>();
        Map<String, String> mapPost1 = new HashMap<>();
        mapPost.put("StudentID", UtilsRenJiao.sharePreGet(
                ClassInfoAtyRenJiao.this, "UserID"));
        mapPost.put("IsEnableOss","1");
        String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        System.out.println("json => " + jsoString);
        mapPost1.put("Data", jsoString);
        S_DialogUtilRenJiao.showProgressDialog(ClassInfoAtyRenJiao.this);
        mHttpClient.startQueuePost(url, mapPost1, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
            // Dismissed first, so every branch below, the error toasts included, leaves no dialog
            // behind.
            S_DialogUtilRenJiao.dismissDialog();
            // A null result shows the generic data-error toast. When Success is false, the
            // server's Message is shown, and + "" turns a null message into the text "null".
            if (result != null) {
                if (result.Success) {
                    switch (tag) {
                        case 1:
                            // When isNull(result.data) holds or parsing returns null, the screen
                            // is left unchanged and the change-class row stays hidden.
                            if (!isNull(result.data)) {
                                classStuBean = KingSoftParasJsonRenJiao
                                        .getObjectByJson(result.data, ClassStuBeanRenJiao.class);
                                if (classStuBean != null) {
                                    String name = "";
                                    // The teacher name falls back from true name to nickname to
                                    // account name. Example: with an empty true name and nickname
                                    // N, the label reads "N老师"; if all three are empty, only the
                                    // suffix is shown.
                                    if (!isNull(classStuBean.getTeaTrueName())) {
                                        name = classStuBean.getTeaTrueName();
                                    } else if (!isNull(classStuBean.getTeaNickName())) {
                                        name = classStuBean.getTeaNickName();
                                    } else if (!isNull(classStuBean.getTeaName())) {
                                        name = classStuBean.getTeaName();
                                    }
                                    tv_name.setText(name + "老师");
                                    imageLoader.displayImage(classStuBean.getTeaHeadImage(), imgPhoto, options);
                                    tv_join_class_title.setText(classStuBean.getClassName());
                                    info = classStuBean.getStuList();
                                    int num=0;
                                    // With a null or empty list, the adapter is not updated and
                                    // num stays 0, so the header reads "同学 ( 0 ) 人". Any rows from
                                    // an earlier load stay in the adapter.
                                    if (info != null && info.size() > 0) {
                                        joinAdp.setStuDate(info);
                                        num=info.size();
                                    }
                                    tv_join.setText("同学" + " ( "+num+ " ) " + "人");
                                    changeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            break;
                    }
                } else {
                    ShowToast(ClassInfoAtyRenJiao.this, result.Message + "");
                }
            } else {
                ShowToast(ClassInfoAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            // A network-error toast appears when no response arrived at all; errors that came with
            // a server response show the data-load error toast.
            if (volleryError.networkResponse == null)
                ShowToast(ClassInfoAtyRenJiao.this, getResources().getString(R.string.network_error));
            else
                ShowToast(ClassInfoAtyRenJiao.this, getResources().getString(R.string.getdata_error));
        }

        @Override
        public void onQueueStart(int tag) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In both branches finish runs before CheckActivityOut; in the change-class branch the
            // join screen is started before this one finishes.
            case R.id.ib_join_class_back:
                finish();
                CheckActivityOut();
                break;
            case R.id.tv_change_class:
                Intent intent = new Intent(ClassInfoAtyRenJiao.this,
                        JoinClassActivityRenJiao.class);
                startActivity(intent);
                finish();
                CheckActivityOut();
                break;
        }
    }

    /**
     * Reloads only when the returned intent carries PUSH=true. A null intent, or a missing extra
     * that defaults to false, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean push = data.getBooleanExtra("PUSH", false);
            if (push==true) {
               initDate();
            }
        }
    }
}
