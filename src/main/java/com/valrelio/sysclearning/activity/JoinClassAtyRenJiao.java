/*
 * Shows a teacher's profile and class grid and lets the student join one of those classes. The
 * teacher bean arrives in the intent and fills the header and grid in onCreate. A grid tap stores
 * the class ID and opens a join dialog, which posts the entered true name back through mHandler.
 * addClass then sends a request through the HTTP manager, and the onComplete listener branches on
 * the request tag. Tag 1 reloads the teacher data from a class-info request, and tag 2 finishes
 * the join. Because classId and trueName are fields, a grid tap must come before the dialog
 * confirmation that reads them.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.TeacherInfoBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.JoinTeacherClassAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.WhiteBordViewRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JoinClassAtyRenJiao extends BaseActivityRenJiao implements OnClickListener {

    private ImageButton ib_join_class_back;
    private TextView tv_join_class_title;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private WhiteBordViewRenJiao imgPhoto;
    private TextView tv_name;
    private GridView my_grid;
    private JoinTeacherClassAdpRenJiao joinAdp;
    /**
     * User ID sent as "UserID" in the class-info request; onCreate overwrites the empty default
     * with the "id" extra, which may be null.
     */
    private String TelID = "";

    private KingSoftHttpManagerRenJiao mHttpClient;
    private TeacherInfoBeanRenJiao.TeacherInfo teach;
    private ArrayList<TeacherInfoBeanRenJiao.ClassInfo> infos;
    private TeacherInfoBeanRenJiao infoBean;
    /**
     * Set by the last grid tap and read by addClass, so it always names the class the dialog was
     * opened for.
     */
    private String classId;
    /**
     * Set from the dialog confirmation; addClass and the tag-2 branch both act on it only when it
     * is neither null nor empty.
     */
    private String trueName;
    /**
     * Taken from the "type" extra: 0 opens the class info screen after a join, and any other value
     * returns a result to the caller instead.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_classed);
        Intent intent = getIntent();
        TelID = intent.getStringExtra("id");
        type = intent.getIntExtra("type", 0);
        // Without this extra the header and grid stay empty, because onCreate sends no request of
        // its own.
        infoBean = (TeacherInfoBeanRenJiao) intent.getSerializableExtra("Bean");
        initView();
        if (infoBean != null) {
            MediaPlayerUtilRenJiao.play(JoinClassAtyRenJiao.this, "soundEffect/welecome.mp3");
            teach = infoBean.getUser();
            infos = infoBean.getClassList();
            if (teach != null) {
                // Picks the first name that isNull rejects as missing: true name, then nickname,
                // then user name. If all three are missing, the label is set to an empty string.
                String name = "";
                if (!isNull(teach.getTrueName())) {
                    name = teach.getTrueName();
                } else if (!isNull(teach.getNickName())) {
                    name = teach.getNickName();
                } else if (!isNull(teach.getUserName())) {
                    name = teach.getUserName();

                }
                tv_name.setText(name);
                imageLoader.displayImage(teach.getHeadImage(), imgPhoto, options);
            }
            if (infos != null) {
                // Hands the list to the adapter, so grid positions map onto infos in order.
                joinAdp.setDate(infos);
            }
        }
    }

    private void initView() {
        tv_join_class_title = (TextView) findViewById(R.id.tv_join_class_title);
        ib_join_class_back = (ImageButton) findViewById(R.id.ib_join_class_back);
        ib_join_class_back.setOnClickListener(this);

        imageLoader = SysApplicationRenJiao.initImageLoader(JoinClassAtyRenJiao.this, 1);
        // The same drawable serves as stub, empty-URI and failure image, so a teacher with no
        // usable head image still shows a default portrait.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.man)
            .showImageForEmptyUri(R.drawable.man).showImageOnFail(R.drawable.man).cacheInMemory(true)
            .cacheOnDisc(true).build();
        imgPhoto = (WhiteBordViewRenJiao) findViewById(R.id.img_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        my_grid = (GridView) findViewById(R.id.my_grid);
        joinAdp = new JoinTeacherClassAdpRenJiao(this, 0);
        my_grid.setAdapter(joinAdp);

        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        // Registered before any post is queued, so every response from this client reaches
        // onComplete.
        mHttpClient.setOnQueueCompleteListener(onComplete);

        my_grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item back from the adapter rather than from infos, so the tap resolves
                // against whatever list the grid currently shows.
                TeacherInfoBeanRenJiao.ClassInfo bean =
                    (TeacherInfoBeanRenJiao.ClassInfo) parent.getAdapter().getItem(position);
                if (bean != null) {
                    classId = bean.getID();
                    // The dialog receives mHandler and reports confirmation as a
                    // DIALOG_BUTTON_CPNFIRM message carrying the name.
                    DialogUtilRenJiao.createJoinClassDialog(JoinClassAtyRenJiao.this, bean.getClassName(),
                        mHandler);
                }
            }
        });
    }

    private void initDate() {
        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.GETCLASSINFO;
        // mapPost holds the real parameters; they are JSON-encoded and sent as the single form
        // field "Data" in mapPost1, e.g. Data={"UserID": TelID} in the encoding JSONUtilRenJiao
        // produces.
        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        mapPost.put("UserID", TelID);
        String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        System.out.println("json => " + jsoString);
        mapPost1.put("Data", jsoString);
        // Every path through onComplete dismisses this progress dialog, whether the request
        // succeeds or fails.
        S_DialogUtilRenJiao.showProgressDialog(JoinClassAtyRenJiao.this);
        // Tag 1 routes the response to the teacher-info branch of onComplete.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_join_class_back:
                finish();
                CheckActivityOut();
                break;

            default:
                break;
        }

    }

    /**
     * Shared by both requests; the int tag passed to startQueuePost decides which branch handles
     * the result.
     */
    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            if (result != null) {
                // A reply with Success false shows the server's Message, and a null result shows
                // the generic data error instead.
                if (result.Success) {
                    System.out.println("result ==>" + result.data);
                    switch (tag) {
                        case 1:
                            // An empty data string is ignored, leaving the current header and grid
                            // as they are; unlike onCreate, this branch sets the header from
                            // getTrueName alone.
                            if (!isNull(result.data)) {
                                MediaPlayerUtilRenJiao.play(JoinClassAtyRenJiao.this, "soundEffect/welecome.mp3");
                                infoBean =
                                    KingSoftParasJsonRenJiao.getObjectByJson(result.data,
                                        TeacherInfoBeanRenJiao.class);
                                if (infoBean != null) {
                                    teach = infoBean.getUser();
                                    infos = infoBean.getClassList();
                                    if (teach != null) {
                                        tv_name.setText(teach.getTrueName());
                                        imageLoader.displayImage(teach.getHeadImage(), imgPhoto, options);
                                    }
                                    if (infos != null) {
                                        joinAdp.setDate(infos);
                                    }
                                }
                            }
                        break;
                        case 2:
                            // Saves the confirmed name under "TrueName" so it is available on
                            // later screens.
                            if (trueName != null && !"".equals(trueName)) {
                                SharedPreferencesUtilsRenJiao.sharePreSave(getApplicationContext(),
                                    "TrueName", trueName);
                            }
                            if (type == 0) {
                                // Stores "11" under "ClassNum" before the class info screen opens.
                                UtilsRenJiao.sharePreSave(getApplicationContext(), "ClassNum", "11");
                                Intent intent = new Intent(JoinClassAtyRenJiao.this, ClassInfoAtyRenJiao.class);
                                startActivity(intent);
                                finish();
                                CheckActivityIn();
                            } else {
                                // The caller receives RESULT_OK with PUSH set to true.
                                Intent intent = new Intent();
                                intent.putExtra("PUSH", true);
                                setResult(RESULT_OK, intent);
                                finish();
                                CheckActivityOut();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    ShowToast(JoinClassAtyRenJiao.this, "" + result.Message);
                }
            } else {
                ShowToast(JoinClassAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            // A network error toast appears when there is no HTTP response at all. An error status
            // with a response shows the data error toast.
            if (volleryError.networkResponse == null) {
                ShowToast(JoinClassAtyRenJiao.this, getResources().getString(R.string.network_error));
                return;
            }
            ShowToast(JoinClassAtyRenJiao.this, getResources().getString(R.string.getdata_error));
        }

        @Override
        public void onQueueStart(int num) {

        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sent by the join-class dialog with the entered true name
                case ConstantRenJiao.DIALOG_BUTTON_CPNFIRM:
                    // The dialog must send a String in obj; the cast fails on any other type.
                    trueName = (String) msg.obj;
                    addClass();
                    break;
            }
        }
    };

    private void addClass() {
        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.ADDCLASS;
        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        // The student ID comes from the "UserID" stored in preferences, not from TelID.
        mapPost.put("StudentID", UtilsRenJiao.sharePreGet(JoinClassAtyRenJiao.this, "UserID"));
        mapPost.put("ClassID", classId);
        // With no name entered, the request carries only StudentID and ClassID.
        if (trueName != null && !"".equals(trueName)) {
            mapPost.put("TrueName", trueName);
        }
        String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        System.out.println("json => " + jsoString);
        mapPost1.put("Data", jsoString);
        S_DialogUtilRenJiao.showProgressDialog(JoinClassAtyRenJiao.this);
        // Tag 2 routes the response to the join-completion branch.
        mHttpClient.startQueuePost(url, mapPost1, 2);
    }
}
