/*
 * Shows a paged list of action beans in one of two modes, chosen by the "comeType" intent extra:
 * mode 1 lists activity records, and any other value lists the square. initView reads the mode and
 * wires the adapters, row clicks, pull-to-refresh and the HTTP manager. initDate then posts one
 * page request, and the onComplete callback merges the reply into the shared beans list and
 * advances page. isPush decides whether a reply replaces or extends the list, and onActivityResult
 * patches the row whose position was stored in index on click.
 */
package com.valrelio.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.HelpActivityRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.ActionBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.ActionListAdpRenJiao;
import com.valrelio.sysclearning.dub.adpter.TheNewAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.PullToRefreshViewRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself receives the header and footer refresh callbacks and the back-button click,
 * so all three are registered with "this" in initView.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActionListActivityRenJiao extends BaseActivityRenJiao implements
        PullToRefreshViewRenJiao.OnHeaderRefreshListener,
        PullToRefreshViewRenJiao.OnFooterRefreshListener,
        View.OnClickListener
{
    private final static String TAG = "ActionListActivity";
    private TheNewAdpRenJiao adp;
    private ActionListAdpRenJiao actionAdp;

    private PercentRelativeLayout back_layout;
    private PullToRefreshViewRenJiao mPullToRefreshView;
    private ListView listView;
    private TextView tv_title;
    /**
     * Both adapters receive this same list through setDate, and onActivityResult edits it in
     * place, so it is the single copy of the loaded rows.
     */
    private ArrayList<ActionBeanRenJiao> beans = new ArrayList<ActionBeanRenJiao>();
    private KingSoftHttpManagerRenJiao mHttpClient;

    private Intent intent;
    /**
     * Holds the position of the last clicked row; onActivityResult reads it to find which bean to
     * update after the detail screen returns.
     */
    private int index = 0;
    /**
     * Sent as PageIndex, but after a successful load it holds the number of loaded items plus one,
     * not a page number; for example, after a first square load of 15 items it becomes 16.
     */
    private int page = 1;
    /**
     * True for the initial load and for header refresh, where a reply replaces the list; footer
     * refresh sets it false, so a reply is appended.
     */
    private boolean isPush = true;
    /**
     * 1 selects activity records; any other value selects the square, both in initView and in the
     * request built by initDate.
     */
    private int comeType = 0;
    private int Type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
        app.addActivity(this);
        setContentView(R.layout.the_new_aty);
        initView();
        // Must follow initView, because comeType is only read from the intent there; before that
        // call it still holds 0.
        initDate(comeType);
    }

    private void initView() {
        // The incoming intent is kept and reused to launch other screens, so those screens also
        // receive comeType and any extras added on earlier clicks.
        intent = getIntent();
        comeType = intent.getIntExtra("comeType", 0);

        tv_title = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.ltview);
        adp = new TheNewAdpRenJiao(this);
        actionAdp = new ActionListAdpRenJiao(this);
        if (comeType == 1) {
            listView.setAdapter(actionAdp);
            tv_title.setText("活动记录");
        } else {
            tv_title.setText("广场");
            listView.setAdapter(adp);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // The bean comes from the list's own adapter, not from beans, and a null item is
                // ignored.
                ActionBeanRenJiao beamBean = (ActionBeanRenJiao) parent.getAdapter().getItem(position);
                if (beamBean != null) {
                    // Square rows open the ranking detail with request code 1, whose result
                    // onActivityResult handles; activity-record rows open the help page only when
                    // the bean's state is true.
                    if (comeType != 1) {
                        intent.setClass(ActionListActivityRenJiao.this, RankingListInfoAtyRenJiao.class);
                        intent.putExtra("id", ""+beamBean.getVideoID());
                        intent.putExtra("open", 1);
                        startActivityForResult(intent, 1);
                        CheckActivityIn();

                    }else {
                        if (beamBean.isState()) {
                            intent.setClass(ActionListActivityRenJiao.this, HelpActivityRenJiao.class);
                            intent.putExtra("URL", beamBean.getLink());
                            intent.putExtra("COME", 1);
                            intent.putExtra("Title",beamBean.getTitle());
                            ActionListActivityRenJiao.this.startActivity(intent);
                            CheckActivityIn();
                        }
                    }
                }
            }
        });


        back_layout = (PercentRelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshViewRenJiao) findViewById(R.id.pullrefresh_lv);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // Every reply to startQueuePost is delivered to onComplete.
        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
    }

    /**
     * The parameter shadows the index field. A value of 0 requests the square list with 15 items
     * per page, and any other value requests the action list with 10. For example, at page 1 in
     * square mode it posts AppID, PageIndex "1", PageCount "15" and IsEnableOss "1".
     */
    private void initDate(int index) {
        Map<String, String> mapPost = new HashMap<>();
        Map<String, String> mapPost1 = new HashMap<>();
        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.ACTIONLIST;
        mapPost.put("AppID", ConfigureRenJiao.AppID);
        mapPost.put("PageIndex", "" + page);
        if (index == 0) {
            url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.SQUARELIST;
            mapPost.put("PageCount", "" + 15);
        } else {
            mapPost.put("PageCount", "" + 10);
        }
        mapPost.put("IsEnableOss", "1");
        String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        Ilog(TAG, "json => " + jsoString);
        // The whole parameter map travels as JSON inside a single form field named "Data".
        mapPost1.put("Data", jsoString);
        S_DialogUtilRenJiao.showProgressDialog(this);
        // Tag 1 marks the list request; onCompleteSu only processes replies carrying that tag.
        mHttpClient.startQueuePost(url, mapPost1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                CheckActivityOut();
                break;
            default:
                break;
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed here as well, so a request still running when the
        // screen closes does not leave it on screen.
        Ilog(TAG, "onDestroy");
        S_DialogUtilRenJiao.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onFooterRefresh(PullToRefreshViewRenJiao view) {
        // page is left unchanged, so the request continues from the offset stored by the last
        // successful load.
        isPush = false;
        initDate(comeType);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshViewRenJiao view) {
        isPush = true;
        // Resetting page to 1 makes the request start again from the first item.
        page = 1;
        initDate(comeType);
    }

    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
            S_DialogUtilRenJiao.dismissDialog();

            // Both refresh indicators are stopped, because the reply does not record which gesture
            // started the request.
            mPullToRefreshView.onFooterRefreshComplete();
            mPullToRefreshView.onHeaderRefreshComplete();
            if (result != null) {
                if (result.Success) {
                    if (tag == 1) {
                        // On a refresh, an empty reply clears the list and resets page. On a
                        // load-more, it only shows the server message and keeps the rows already
                        // loaded.
                        if (isNull(result.data) || result.data.equals("[]")) {
                            if (isPush) {
                                beans.clear();
                                page = 1;
                                if (comeType == 1) {
                                    actionAdp.setDate(beans);
                                } else {
                                    adp.setDate(beans);
                                }
                            } else {
                                ShowToast(ActionListActivityRenJiao.this, "" + result.Message);
                            }
                        } else {
                            ArrayList<ActionBeanRenJiao> ActionBeanRenJiaos = KingSoftParasJsonRenJiao.
                                    getListByJson(result.data, ActionBeanRenJiao.class);
                            // A null or empty parsed list changes neither the rows nor page.
                            if (ActionBeanRenJiaos != null && ActionBeanRenJiaos.size() > 0) {
                                if (isPush) {
                                    beans.clear();
                                    beans.addAll(ActionBeanRenJiaos);
                                    if (comeType == 1) {
                                        actionAdp.setDate(beans);
                                    } else {
                                        adp.setDate(beans);
                                    }
                                    // For example, 10 replacement items set page to 11.
                                    page = beans.size() + 1;
                                } else {
                                    // Computed before addAll, so it adds both sizes; for example,
                                    // 10 loaded plus 10 new gives 21.
                                    page = beans.size() + ActionBeanRenJiaos.size() + 1;
                                    beans.addAll(ActionBeanRenJiaos);
                                    if (comeType == 1) {
                                        actionAdp.setDate(beans);
                                    } else {
                                        adp.setDate(beans);
                                    }
                                }
                            }
                        }
                    }

                } else {
                    ShowToast(ActionListActivityRenJiao.this, "" + result.Message);
                }
            } else {
                // A null result means no parsed reply, which is treated as a data error rather
                // than a server message.
                ShowToast(ActionListActivityRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            mPullToRefreshView.onFooterRefreshComplete();
            mPullToRefreshView.onHeaderRefreshComplete();
            // A network error toast appears when no HTTP response arrived at all. Failures that do
            // carry a response show the data error message instead.
            if (volleryError.networkResponse == null) {
                ShowToast(ActionListActivityRenJiao.this, getResources().getString(R.string.network_error));
            } else {
                ShowToast(ActionListActivityRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onQueueStart(int tag) {
            S_DialogUtilRenJiao.showProgressDialog(ActionListActivityRenJiao.this);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PUSH set to true means the detail screen reports a change. The play count is then raised
        // by one, and the praise count is replaced with the returned "Num" text.
        if (data != null) {
            boolean sp = data.getBooleanExtra("PUSH", false);
            String num = data.getStringExtra("Num");
            if (sp) {
                // Only the square mode launches the detail screen for a result, so only its
                // adapter is refreshed here.
                if (comeType != 1) {
                    if (beans != null && beans.size() > 0 && beans.get(index) != null) {
                        ActionBeanRenJiao bean = beans.get(index);
                        bean.setPlayTimes(bean.getPlayTimes() + 1);
                        bean.setNumberOfOraise("" + num);
                        beans.set(index, bean);
                        adp.setDate(beans);
                    }
                }
            }
        }

    }

    String url = "";

}
